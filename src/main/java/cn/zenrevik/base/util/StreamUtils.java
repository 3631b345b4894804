package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * A null argument is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Plain search for target in source from fromIndex, which must not be negative. Returns -1
     * when there is no match or too few bytes remain. Example: source {1,2,3,2,3}, from 2, target
     * {2,3} gives 3. An empty target matches at fromIndex when fromIndex < source.length.
     */
    public static int indexOf(byte[] source, int fromIndex, byte[] target) {
        if (source != null && target != null) {
            int length = source.length;
            int targetLength = target.length;
            if (fromIndex >= length || length - fromIndex < targetLength) {
                return -1;
            }
            while (fromIndex <= length - targetLength) {
                int matched = 0;
                while (matched < targetLength && source[fromIndex + matched] == target[matched]) {
                    matched++;
                }
                if (matched == targetLength) {
                    return fromIndex;
                }
                fromIndex++;
            }
            return -1;
        }
        throw new NullPointerException("source or target array is null!");
    }

    /**
     * Keeps the low 32 bits of up to 4 bytes.
     */
    public static int bytesToInt(byte[] bytes, boolean bigEndian) {
        return (int) bytesToLong(bytes, 4, bigEndian);
    }

    /**
     * Uses at most count bytes. {0x01,0x02} gives 258 big-endian and 513 little-endian. Past 8
     * bytes, the earliest bytes shift out.
     */
    public static long bytesToLong(byte[] bytes, int count, boolean bigEndian) {
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("byte array is null or empty!");
        }
        int min = Math.min(count, bytes.length);
        long value = 0;
        if (bigEndian) {
            for (int index = 0; index < min; index++) {
                value = (value << 8) | (bytes[index] & 255);
            }
        } else {
            for (int index = min - 1; index >= 0; index--) {
                value = (value << 8) | (bytes[index] & 255);
            }
        }
        return value;
    }

    /**
     * Big-endian: 00 00 01 00 gives 256. Returns -1 at end of stream or on a short read. A short
     * read calls reset(), so the stream must support mark.
     */
    public static long readInt32(InputStream inputStream) throws IOException {
        byte[] bytes;
        try {
            bytes = new byte[4];
        } catch (OutOfMemoryError e) {
            return -1L;
        }
        if (inputStream.markSupported()) {
            inputStream.mark(4);
        }
        int read = inputStream.read(bytes, 0, 4);
        if (read <= 0) {
            return -1L;
        }
        if (read < 4) {
            inputStream.reset();
            return -1L;
        }
        return ((bytes[0] << 24) & 0xff000000) | ((bytes[1] << 16) & 0xff0000) | ((bytes[2] << 8) & 0xff00) | (bytes[3] & 0xff);
    }

    /**
     * Reads 2048-byte chunks until read returns 0 or less. Returns null for a null stream, an
     * error or an interrupt. Closes the given stream after reading or on error.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] result = null;
        if (inputStream != null) {
            byte[] buffer;
            try {
                buffer = new byte[2048];
            } catch (OutOfMemoryError e) {
                return null;
            }
            ByteArrayOutputStream outputStream = null;
            boolean completed = false;
            try {
                outputStream = new ByteArrayOutputStream(2048);
                while (true) {
                    int read = inputStream.read(buffer, 0, 2048);
                    if (read <= 0) {
                        completed = true;
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        // An interrupted read gives no result.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                outputStream.close();
                inputStream.close();
                return null;
            }
            if (completed) {
                result = outputStream.toByteArray();
            }
            outputStream.close();
            inputStream.close();
        }
        return result;
    }

    /**
     * Bytes are cast to char one by one, with no charset decoding. '\r' is dropped, and '\n' ends
     * the line and comes back as "\r\n". End of stream returns whatever was read, possibly "".
     */
    public static String readLine(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        int read = -1;
        try {
            while (true) {
                read = inputStream.read();
                if (read == -1) {
                    break;
                }
                char c = (char) read;
                if (c == '\n') {
                    sb.append("\r\n");
                    break;
                }
                if (c != '\r') {
                    sb.append(c);
                }
            }
        } catch (Exception e) {
            // On a read error, any partial text is returned. With nothing read, the result is null
            // only if the very first read failed.
            if (sb.length() == 0) {
                if (read == -1) {
                    return null;
                }
                return "";
            }
        }
        return sb.toString();
    }

    /**
     * Reads up to length bytes, fewer at end of stream, and decodes them with the platform default
     * charset. A negative length throws NegativeArraySizeException, and 0 gives "".
     */
    public static CharSequence readString(InputStream inputStream, int length) throws IOException {
        int bufferSize = Math.min(length, 2048);
        byte[] buffer;
        try {
            buffer = new byte[bufferSize];
        } catch (OutOfMemoryError e) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream(2048);
            int read;
            for (; length > 0; length -= read) {
                read = inputStream.read(buffer, 0, Math.min(bufferSize, length));
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            outputStream.close();
            return null;
        }
        String result = outputStream.toString();
        outputStream.close();
        return result;
    }

    /**
     * Writes big-endian, matching readInt32: 258 becomes 00 00 01 02. Flushes on every call.
     */
    public static void writeInt(OutputStream outputStream, int value) throws IOException {
        outputStream.write(new byte[]{(byte) ((value >> 24) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 8) & 255), (byte) (value & 255)});
        outputStream.flush();
    }

    /**
     * Encodes with the platform default charset, the same one readString decodes with.
     */
    public static void writeString(OutputStream outputStream, String text) throws IOException {
        outputStream.write(text.getBytes());
        outputStream.flush();
    }
}
