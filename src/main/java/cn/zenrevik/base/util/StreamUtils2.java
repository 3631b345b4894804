/*
 * Reads and writes four-byte big-endian integers and reads up to a given number of bytes into a
 * string.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils2 {
    public static long readInt4(InputStream is) throws IOException {
        // Returned unchanged only when the four-byte buffer cannot be allocated.
        long retVal = -1;
        byte[] rec;
        try {
            rec = new byte[4];
        } catch (OutOfMemoryError e) {
            return retVal;
        }
        if (is.markSupported()) {
            // Marks the stream so that a short read can be undone by reset below.
            is.mark(rec.length);
        }
        int readByte = is.read(rec, 0, rec.length);
        if (readByte <= 0) {
            // End of stream, or no bytes read, gives -1.
            return -1L;
        }
        if (readByte < rec.length) {
            // On a short read the stream goes back to the mark; when mark is not supported, reset
            // throws IOException instead.
            is.reset();
            return -1L;
        }
        // Big-endian 32-bit value, sign-extended to long
        return ((rec[0] << 24) & (-16777216)) | ((rec[1] << 16) & 16711680) | ((rec[2] << 8) & 65280) | (rec[3] & 255);
    }

    public static void writeInt4(OutputStream os, int num) throws IOException {
        // Worked example: 258 is written as 00 00 01 02.
        byte[] con = {(byte) ((num >> 24) & 255), (byte) ((num >> 16) & 255), (byte) ((num >> 8) & 255), (byte) (num & 255)};
        os.write(con);
        os.flush();
    }

    public static CharSequence readToString(InputStream is, int len) throws IOException {
        // Worked example: len 5000 reads chunks of 2048, 2048 and then 904. Len 0 returns an empty
        // string, and a negative len throws NegativeArraySizeException here.
        int bufferSize = Math.min(len, 2048);
        byte[] rec;
        try {
            rec = new byte[bufferSize];
        } catch (OutOfMemoryError e) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream(2048);
            int readLen = 0;
            // Stops early at end of stream, so the result may be shorter than len.
            while (len > 0 && (readLen = is.read(rec, 0, Math.min(len, bufferSize))) != -1) {
                bos.write(rec, 0, readLen);
                len -= readLen;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bos != null) {
                bos.close();
            }
            // Any read failure is printed and turned into null instead of being thrown.
            return null;
        }
        // Decodes with the platform default charset.
        String myString = bos.toString();
        bos.close();
        return myString;
    }
}
