package cn.zenrevik.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request's result as it crosses a Parcel (every field back under its own name), and what
 * counts as success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResultTest {

    @Test
    public void everyFieldComesBackFromAParcelUnderItsOwnName() {
        HttpResult r = new HttpResult();
        r.ok = true;
        r.code = 206;
        r.serverResponseCode = 207;
        r.host = "host";
        r.attempt = 3;
        r.data = "body".getBytes(StandardCharsets.UTF_8);
        r.requestTime = 11;
        r.elapsedRequestTime = 12;
        r.startTime = 13;
        r.elapsedStartTime = 14;
        r.totalTime = 15;
        r.errorCode = 16;
        r.errorDescribe = "describe";
        r.message = "message";
        r.exception = "exception";
        r.targetIP = "target";
        r.serverIP = "server";
        r.proxy = "proxy";
        r.proxyType = "FILE_TCP_PROXY";
        r.url = "http://a/b";
        r.url302 = "http://c/d";
        r.timeConnect = 17;
        r.timeRead = 18;
        r.requestDuration = 19;
        r.readCount = 20;
        r.extraTime = 21;
        r.localIp = "local";
        r.remoteHost = "remote";
        r.httpVersion = "HTTP/1.1";
        r.failReason = "reason";

        Parcel parcel = Parcel.obtain();
        r.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HttpResult back = HttpResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(back.ok);
        assertEquals(206, back.code);
        assertEquals(207, back.serverResponseCode);
        assertEquals("host", back.host);
        assertEquals(3, back.attempt);
        assertArrayEquals(r.data, back.data);
        assertEquals(11, back.requestTime);
        assertEquals(12, back.elapsedRequestTime);
        assertEquals(13, back.startTime);
        assertEquals(14, back.elapsedStartTime);
        assertEquals(15, back.totalTime);
        assertEquals(16, back.errorCode);
        assertEquals("describe", back.errorDescribe);
        assertEquals("message", back.message);
        assertEquals("exception", back.exception);
        assertEquals("target", back.targetIP);
        assertEquals("server", back.serverIP);
        assertEquals("proxy", back.proxy);
        assertEquals("FILE_TCP_PROXY", back.proxyType);
        assertEquals("http://a/b", back.url);
        assertEquals("http://c/d", back.url302);
        assertEquals(17, back.timeConnect);
        assertEquals(18, back.timeRead);
        assertEquals(19, back.requestDuration);
        assertEquals(20, back.readCount);
        assertEquals(21, back.extraTime);
        assertEquals("local", back.localIp);
        assertEquals("remote", back.remoteHost);
        assertEquals("HTTP/1.1", back.httpVersion);
        assertEquals("reason", back.failReason);
    }

    @Test
    public void successMeansOkForTheBodyAndAlsoA2xxCodeForTheStatus() {
        HttpResult partial = new HttpResult();
        partial.code = 206;
        partial.data = "x".getBytes(StandardCharsets.UTF_8);
        assertTrue(partial.isHttpSuccess());
        assertFalse(partial.isOk());
        assertNull(partial.dataToUtf8String());

        HttpResult redirect = new HttpResult();
        redirect.code = 302;
        assertFalse(redirect.isHttpSuccess());

        partial.ok = true;
        assertEquals("x", partial.dataToUtf8String());
    }
}
