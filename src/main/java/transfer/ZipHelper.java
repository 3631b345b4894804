package transfer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder into a zip beside it: "/logs/a.xlog" becomes "/logs/a.xlog.zip". A
 * folder is packed with everything under it, entry names starting with the folder's name.
 */
public final class ZipHelper {
    private static final int BUFFER_SIZE = 8192;

    private ZipHelper() {
    }

    /**
     * Zips source into source's path + ".zip", replacing a zip of that name. Returns the zip.
     */
    public static File zip(File source) throws IOException {
        if (source == null || !source.exists()) {
            throw new FileNotFoundException("nothing to zip: " + source);
        }
        File target = new File(source.getPath() + ".zip");
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            add(out, source, source.getName());
        } finally {
            out.close();
        }
        return target;
    }

    private static void add(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                out.putNextEntry(new ZipEntry(entryName + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                add(out, child, entryName + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
