package transfer;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Sends one file to an upload address as a multipart POST: the parameters as form fields, the
 * file as the part "file" under the given target name. Runs on the calling thread. Codes 1000 to
 * 1003 are local failures; any other code is the server's HTTP status, told with its answer.
 */
public final class FileUploader {
    /** The file can't be read. */
    public static final int RESULT_FILE_ERROR = 1000;
    /** The request did not reach the server or its answer could not be read. */
    public static final int RESULT_NETWORK_ERROR = 1001;
    /** The server answered with an error status; the message carries it. */
    public static final int RESULT_HTTP_ERROR = 1002;
    /** The upload address is empty or not an http(s) address. */
    public static final int RESULT_BAD_URL = 1003;

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * How an upload goes: progress while the file is written, then one result.
     */
    public interface Callback {
        void onProgress(long current, long total);

        void onResult(int resultCode, String resultMsg);
    }

    private FileUploader() {
    }

    public static void upload(String url, File file, String targetName, Map params, Callback callback) {
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            notifyResult(callback, RESULT_BAD_URL, "bad upload url: " + url);
            return;
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            notifyResult(callback, RESULT_FILE_ERROR, "can't read " + file);
            return;
        }
        String name = TextUtils.isEmpty(targetName) ? file.getName() : targetName;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        body.addFormDataPart("file", name, new ProgressFileBody(file, callback));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        Response response = null;
        try {
            response = CLIENT.newCall(request).execute();
            ResponseBody responseBody = response.body();
            String answer = responseBody != null ? responseBody.string() : "";
            if (response.isSuccessful()) {
                notifyResult(callback, response.code(), answer);
            } else {
                notifyResult(callback, RESULT_HTTP_ERROR, "http " + response.code() + ": " + answer);
            }
        } catch (IOException e) {
            notifyResult(callback, RESULT_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static void notifyResult(Callback callback, int code, String msg) {
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    /**
     * The file's bytes, telling the callback how much has been written.
     */
    private static final class ProgressFileBody extends RequestBody {
        private final File file;
        private final Callback callback;

        ProgressFileBody(File file, Callback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                    written += len;
                    if (callback != null) {
                        callback.onProgress(written, total);
                    }
                }
            } finally {
                in.close();
            }
        }
    }
}
