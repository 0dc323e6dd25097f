package cn.zalmedor.workspace;

import java.io.File;
import java.util.function.ToLongFunction;

public final class FileLastModifiedFunction implements ToLongFunction<File> {
    public FileLastModifiedFunction() {
    }

    @Override
    public long applyAsLong(File file) {
        return file.lastModified();
    }
}
