package cn.zalmedor.workspace;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONObject;

final class ScriptStore {

    public static final class Entry {
        final String id;
        final String label;
        final String code;

        public Entry(String id, String label, String code) {
            this.id = id;
            this.label = label;
            this.code = code;
        }
    }

    public static final class ScriptData {
        final String code;
        final boolean enabled;

        public ScriptData(String code, boolean enabled) {
            this.code = code == null ? "" : code;
            this.enabled = enabled;
        }

        public boolean active() {
            return enabled && !code.trim().isEmpty();
        }
    }

    static final int MAX_BYTES = 2 * 1024 * 1024;
    private static final String TAG = ProtectedStrings.decrypt("");
    private static final String DIR = ProtectedStrings.decrypt("");
    private static final String GLOBAL_FILE = ProtectedStrings.decrypt("");
    private static final Object LOCAL_LOCK = new Object();

    private final File dir;

    public ScriptStore(Context context) {
        this.dir = new File(context.getApplicationContext().getFilesDir(), ProtectedStrings.decrypt(""));
    }

    public static boolean acceptsScriptFile(File file, String displayName) {
        if (!hasScriptSuffix(file, displayName)) {
            return false;
        }
        return true;
    }

    private static String accountFile(String accountId) {
        String safe = accountId.replaceAll(ProtectedStrings.decrypt(""), "_");
        return ProtectedStrings.decrypt("") + safe + ProtectedStrings.decrypt("");
    }

    private static boolean hasScriptSuffix(File file, String displayName) {
        return displayName.endsWith(ProtectedStrings.decrypt(""));
    }

    /** Accepts the JSON form; anything else is treated as plain script text. */
    private static ScriptData parse(String raw) {
        if (raw.startsWith("\uFEFF")) {
            raw = raw.substring(1);
        }
        try {
            JSONObject object = new JSONObject(raw);
            String code = object.optString(ProtectedStrings.decrypt(""), "");
            boolean enabled = object.optBoolean(
                    ProtectedStrings.decrypt(""),
                    !code.trim().isEmpty()
            );
            return new ScriptData(code, enabled);
        } catch (Exception ex) {
            return new ScriptData(raw, !raw.trim().isEmpty());
        }
    }

    /** Reads a script file under the lock file; unencrypted files are re-written encrypted. */
    private ScriptData read(File file) {
        synchronized (LOCAL_LOCK) {
            try {
                if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
                    return new ScriptData("", false);
                }
                try (RandomAccessFile lockFile = new RandomAccessFile(
                        new File(this.dir, ProtectedStrings.decrypt("")), "");
                     FileLock lock = lockFile.getChannel().lock()) {
                    AtomicFile atomic = new AtomicFile(file);
                    File alternate = new File(file.getPath() + ProtectedStrings.decrypt(""));
                    if (!file.exists() && !alternate.exists()) {
                        return new ScriptData("", false);
                    }
                    byte[] data = atomic.readFully();
                    if (data.length == 0) {
                        return new ScriptData("", false);
                    }
                    boolean encrypted = KeystoreCrypto.hasMagicHeader(data);
                    if (encrypted) {
                        data = KeystoreCrypto.decrypt(data, file.getName());
                    }
                    String text = StandardCharsets.UTF_8.newDecoder()
                            .decode(ByteBuffer.wrap(data))
                            .toString();
                    ScriptData result = parse(text);
                    if (!encrypted) {
                        writeEncrypted(file, data);
                    }
                    return result;
                }
            } catch (Exception ex) {
                Log.w(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("") + ex.getClass().getSimpleName());
                return new ScriptData("", false);
            }
        }
    }

    public static String sizeText(int bytes) {
        if (bytes <= 0) {
            return ProtectedStrings.decrypt("");
        }
        if (bytes < 1024) {
            return bytes + "";
        }
        return String.format(Locale.US, ProtectedStrings.decrypt(""), bytes / 1024.0f);
    }

    private void write(File file, String code, boolean enabled) {
        if (code == null) {
            code = "";
        }
        try {
            if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
                Log.w(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("") + this.dir);
                return;
            }
            JSONObject object = new JSONObject();
            object.put(ProtectedStrings.decrypt(""), code);
            object.put(ProtectedStrings.decrypt(""), enabled && !code.trim().isEmpty());
            byte[] data = object.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (LOCAL_LOCK) {
                try (RandomAccessFile lockFile = new RandomAccessFile(
                        new File(this.dir, ProtectedStrings.decrypt("")), "");
                     FileLock lock = lockFile.getChannel().lock()) {
                    writeEncrypted(file, data);
                }
            }
        } catch (Exception ex) {
            Log.w(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""));
        }
    }

    /**
     * Encrypts in chunks of at most 16384 bytes; each chunk is bound to the file name,
     * the chunk index and the total length through its AAD.
     */
    private void writeEncrypted(File file, byte[] plain) throws IOException, GeneralSecurityException {
        String aad = file.getName();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{});
        out.writeInt(plain.length);
        SecretKey key = KeystoreCrypto.loadOrCreateKey(true);
        int offset = 0;
        int chunk = 0;
        final int chunkSize = 16384;
        while (offset < plain.length) {
            int length = Math.min(chunkSize, plain.length - offset);
            Cipher cipher = Cipher.getInstance(ProtectedStrings.decrypt(""));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipher.updateAAD((aad + ":" + chunk + ":" + plain.length).getBytes(StandardCharsets.UTF_8));
            byte[] ciphertext = cipher.doFinal(plain, offset, length);
            byte[] iv = cipher.getIV();
            if (iv.length != 12 || ciphertext.length != length + 16) {
                throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
            }
            out.writeInt(ciphertext.length);
            out.write(iv);
            out.write(ciphertext);
            offset += length;
            chunk++;
        }
        out.flush();
        byte[] data = bytes.toByteArray();
        AtomicFile atomic = new AtomicFile(file);
        FileOutputStream stream = atomic.startWrite();
        try {
            stream.write(data);
            atomic.finishWrite(stream);
        } catch (Exception ex) {
            atomic.failWrite(stream);
            throw ex;
        }
    }

    public ScriptData account(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            return new ScriptData("", false);
        }
        return read(new File(this.dir, accountFile(accountId)));
    }

    public List<Entry> collect(String accountId) {
        List<Entry> out = new ArrayList<>(2);
        ScriptData global = global();
        if (global.active()) {
            out.add(new Entry(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), global.code));
        }
        ScriptData local = account(accountId);
        if (local.active()) {
            out.add(new Entry(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""), local.code));
        }
        return out;
    }

    public void deleteAccount(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            return;
        }
        synchronized (LOCAL_LOCK) {
            try {
                if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
                    return;
                }
                try (RandomAccessFile lockFile = new RandomAccessFile(
                        new File(this.dir, ProtectedStrings.decrypt("")), "");
                     FileLock lock = lockFile.getChannel().lock()) {
                    new AtomicFile(new File(this.dir, accountFile(accountId))).delete();
                }
            } catch (Exception ex) {
                Log.w(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt(""));
            }
        }
    }

    public ScriptData global() {
        return read(new File(this.dir, ProtectedStrings.decrypt("")));
    }

    public boolean hasActiveAccountScript(String accountId) {
        if (!account(accountId).active()) {
            return false;
        }
        return true;
    }

    public void migrateExisting() {
        File[] files = this.dir.listFiles(new ScriptFileFilter(1));
        if (files != null) {
            for (File file : files) {
                read(file);
            }
        }
    }

    public void saveAccount(String accountId, String code, boolean enabled) {
        if (accountId == null || accountId.isEmpty()) {
            return;
        }
        write(new File(this.dir, accountFile(accountId)), code, enabled);
    }

    public void saveGlobal(String code, boolean enabled) {
        write(new File(this.dir, ProtectedStrings.decrypt("")), code, enabled);
    }

}
