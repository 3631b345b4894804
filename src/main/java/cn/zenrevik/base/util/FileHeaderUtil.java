/*
 * Tells whether a file begins with a fixed marker string by reading its first 32 bytes. A file
 * that cannot be opened or read counts as unflagged.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class FileHeaderUtil {

    // 读取文件前32字节，判断是否以指定标记开头
    public static boolean hasHeaderFlag(String filePath) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(filePath));
        } catch (Exception e) {
            e.fillInStackTrace();
            // If the file is missing or cannot be opened, the stream stays null, and the method
            // falls through to return false.
            stream = null;
        }
        String headerFlag = null;


        if (stream != null) {
            byte[] header = new byte[32];
            int readed = -1;
            try {
                readed = stream.read(header);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // A read of -1, from an empty file or a failed read, leaves headerFlag null.
            if (readed >= 0) {
                // All 32 bytes are decoded with the default charset even after a short read; a
                // 10-byte file gives its 10 bytes followed by 22 zero characters.
                headerFlag = new String(header, 0, 32);
            }

            try {
                stream.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }


        // The marker only has to be a prefix; the bytes after it do not matter.
        if (TextUtils.isEmpty(headerFlag) || !headerFlag.startsWith("yeelion-kuwo-tme")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isHeaderFlagged(String filePath) {
        if (hasHeaderFlag(filePath)) {
            return true;
        } else {
            return false;
        }
    }

}
