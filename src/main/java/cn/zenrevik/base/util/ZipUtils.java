/*
 * Extracts zip archives into a directory, and inflates zlib data held in memory. unzip nests most
 * entries under a folder named by FileUtils.getFileName(in) and drops any entry whose resolved
 * path leaves the output root. inflate feeds bytes to an Inflater until it reports finished.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static String logTag = "ZipUtils";

    public static void unzip(String in, String out) throws IOException {
        // The trailing slash lets entry names be appended by plain concatenation.
        if (!out.endsWith("/")) {
            out += "/";
        }

        File outDir = new File(out);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // Canonical output root, used to keep entries inside it
        String outRoot = outDir.getCanonicalPath() + File.separator;

        File inFile = new File(in);
        String dir = FileUtils.getFileName(in);
        ZipInputStream ins = new ZipInputStream(new FileInputStream(inFile));

        try {
            ZipEntry ent;
            while((ent = ins.getNextEntry()) != null) {
                String entName = ent.getName();
                // Entries outside __MACOSX/ that lack the folder prefix are nested under it. With
                // dir "songs", "a.txt" becomes "songs/a.txt", while "songs/b.txt" is kept as it
                // is.
                if (!entName.startsWith("__MACOSX/") && !entName.startsWith(dir + "/")) {
                    entName = dir + "/" + entName;
                }

                // Skip entries whose path would escape the output directory
                if (!new File(out + entName).getCanonicalPath().startsWith(outRoot)) {
                    // The skipped entry's data is never read. The next getNextEntry call moves
                    // past it.
                    continue;
                }

                if (ent.isDirectory()) {
                    (new File(out + entName + "/")).mkdirs();
                } else {
                    File file = new File(out + entName);
                    // Parent directories are created here for files whose directory entry comes
                    // later in the archive or is absent.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];

                        int len;
                        // ZipInputStream returns -1 at the end of the current entry, not at the
                        // end of the archive.
                        while((len = ins.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        // Closed in finally, so a failed write does not leak the file handle. The
                        // zip stream stays open for the next entry.
                        os.close();
                    }
                }
            }
        } finally {
            ins.close();
        }
    }

    /**
     * Decompresses in from offset to the end of the array. The output buffer starts at in.length
     * and grows as needed.
     */
    public static byte[] inflate(byte[] in, int offset, int length) throws DataFormatException {
        ByteArrayOutputStream tempStream = new ByteArrayOutputStream(in.length);
        Inflater inflater = new Inflater();

        inflater.setInput(in, offset, in.length - offset);
        KwLogger.debug(logTag, "length : " + in.length + " start : " + offset);

        try {
            byte[] bytes = new byte[1024];

            while(!inflater.finished()) {
                int numBytes = inflater.inflate(bytes);
                // A step that yields zero bytes while the Inflater still needs input or a
                // dictionary means truncated or dictionary-based data. Throwing here stops the
                // loop from spinning forever.
                if (numBytes == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                tempStream.write(bytes, 0, numBytes);
            }
        } finally {
            // end frees the Inflater's native memory on both success and exception.
            inflater.end();
        }

        return tempStream.toByteArray();
    }
}
