package cn.zalmedor.workspace;

import java.io.File;
import java.io.FilenameFilter;

public final class ScriptFileFilter implements FilenameFilter {
    public final int mode;

    public ScriptFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch(this.mode) {
            case 0: {
                if(!name.startsWith(ProtectedStrings.decrypt("")) || !name.endsWith(ProtectedStrings.decrypt(""))) {
                    return false;
                }

                return true;
            }
        }

        return ScriptStore.acceptsScriptFile(dir, name);
    }
}
