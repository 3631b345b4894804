package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.base.util.CryptUtils;

/**
 * 文件缓存：每个缓存目录（LYRICS_CACHE、AD_CACHE ...）是缓存根目录下的一个文件夹，每条缓存是其中的一个文件，
 * 旁边的 .meta 文件记着保存时间、有效期（秒）和版本。An entry whose time is up no longer exists, but its
 * content can still be read until it is overwritten or its folder is cleared. Not thread-safe:
 * CacheManager calls it under its own lock.
 */
public class CacheStore {
    private static final String META_SUFFIX = ".meta";

    /** Longer names, or names with characters a file name cannot hold, are stored under their MD5. */
    private static final int MAX_PLAIN_NAME = 100;

    private static volatile String cacheDir;

    /** The cache root; nothing is cached until it is set. */
    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public void put(String dir, int ttlSeconds, int version, String name, String text) {
        putBytes(dir, ttlSeconds, version, name, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    public void putBytes(String dir, int ttlSeconds, int version, String name, byte[] data) {
        File file = fileOf(dir, name);
        if (file == null || data == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        if (write(file, data)) {
            writeMeta(file, System.currentTimeMillis(), ttlSeconds, version);
        }
    }

    /** The entry is stored and its time is not up (a ttl of 0 or less never runs out). */
    public boolean exists(String dir, String name) {
        File file = fileOf(dir, name);
        if (file == null || !file.isFile()) {
            return false;
        }
        long[] meta = readMeta(file);
        if (meta == null) {
            return true;
        }
        long savedAt = meta[0];
        long ttlSeconds = meta[1];
        return ttlSeconds <= 0 || System.currentTimeMillis() - savedAt < ttlSeconds * 1000L;
    }

    public String getText(String dir, String name) {
        byte[] data = getBytes(dir, name);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public byte[] getBytes(String dir, String name) {
        File file = fileOf(dir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        return read(file);
    }

    /** The path of the stored file, or null when the entry does not exist. */
    public String getString(String dir, String name) {
        File file = fileOf(dir, name);
        return exists(dir, name) ? file.getAbsolutePath() : null;
    }

    /** Restarts the entry's time, keeping its ttl and version. */
    public void update(String dir, String name) {
        File file = fileOf(dir, name);
        if (file == null || !file.isFile()) {
            return;
        }
        long[] meta = readMeta(file);
        long ttlSeconds = meta == null ? 0 : meta[1];
        int version = meta == null ? 0 : (int) meta[2];
        writeMeta(file, System.currentTimeMillis(), ttlSeconds, version);
    }

    /** Deletes every entry of the folder dir. */
    public void remove(String dir) {
        File folder = folderOf(dir);
        if (folder != null) {
            deleteContents(folder);
        }
    }

    /** The bytes the folder dir takes, entries and their .meta files together. */
    public long getTimestamp(String dir) {
        File folder = folderOf(dir);
        return folder == null ? 0 : sizeOf(folder);
    }

    /** Clears the folder dir, then tells callback which folder was cleared. */
    public void setCallback(String dir, CacheManager.Callback callback) {
        remove(dir);
        if (callback != null) {
            callback.onResult(dir);
        }
    }

    private static File folderOf(String dir) {
        String root = cacheDir;
        if (root == null || dir == null || dir.isEmpty()) {
            return null;
        }
        return new File(root, fileName(dir));
    }

    private static File fileOf(String dir, String name) {
        File folder = folderOf(dir);
        if (folder == null || name == null || name.isEmpty()) {
            return null;
        }
        return new File(folder, fileName(name));
    }

    private static String fileName(String name) {
        boolean plain = name.length() <= MAX_PLAIN_NAME && !name.endsWith(META_SUFFIX);
        for (int i = 0; plain && i < name.length(); i++) {
            char c = name.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
        }
        return plain ? name : CryptUtils.sign(name);
    }

    private static void writeMeta(File file, long savedAt, long ttlSeconds, int version) {
        String meta = savedAt + "," + ttlSeconds + "," + version;
        write(new File(file.getPath() + META_SUFFIX), meta.getBytes(StandardCharsets.UTF_8));
    }

    /** savedAt, ttlSeconds and version, or null when there is no readable .meta file. */
    private static long[] readMeta(File file) {
        byte[] data = read(new File(file.getPath() + META_SUFFIX));
        if (data == null) {
            return null;
        }
        String[] parts = new String(data, StandardCharsets.UTF_8).trim().split(",");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean write(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static long sizeOf(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? sizeOf(f) : f.length();
        }
        return size;
    }
}
