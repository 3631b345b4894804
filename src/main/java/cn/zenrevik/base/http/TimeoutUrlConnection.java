/*
 * Adds a connect deadline to an HttpURLConnection by running connect() on a separate thread and
 * waiting at most the timeout in milliseconds. The worker records the outcome in the volatile
 * state field: 0 pending, 1 connected, -1 IOException, -2 other exception. connect() then turns
 * that code into a normal return or a thrown exception.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeoutException;

/**
 * URLConnection设置connection Timeout
 */
public class TimeoutUrlConnection implements Runnable {

    private HttpURLConnection connection;
    private volatile int state;

    private int timeout;

    String errorMessage;

    public TimeoutUrlConnection(HttpURLConnection conn, int timeout) {
        this.state = 0;
        this.connection = conn;
        this.timeout = timeout;
    }

    public void connect() throws Exception {

        // Zero or negative disables the deadline, so connect runs on the caller's thread.
        if (timeout <= 0) {
            this.connection.connect();
            return;
        }

        Thread thread = new Thread(this);
        thread.start();
        try {
            // Returns after timeout ms even if the worker is still connecting. For example,
            // timeout 5000 with a 7 s connect leaves state at 0 and throws TimeoutException below.
            thread.join(timeout);
        } catch (Exception e) {
            KwLogger.error("TimeoutURLConnection", " m:connect " + e.getMessage());
            //ignore
        }

        // errorMessage is written before the volatile state write in run, so reading state first
        // makes the message visible here. A null connection leaves state at 0 and is reported as a
        // timeout.
        if (state == 0) {
            throw new TimeoutException("connect timeout");
        } else if (state == -1) {
            throw new IOException(errorMessage);
        } else if (state == -2) {
            throw new Exception(errorMessage);
        }
    }

    @Override
    public void run() {
        if (this.connection != null) {
            try {
                this.connection.connect();
                state = 1;
            } catch (IOException e) {
                errorMessage = e.getMessage();
                state = -1;
            } catch (Exception e) {
                KwLogger.error("TimeoutURLConnection", " m:run " + e.getMessage());
                errorMessage = e.getMessage();
                state = -2;
            }
        }
    }

}
