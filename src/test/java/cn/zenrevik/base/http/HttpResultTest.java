package cn.zenrevik.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What counts as success of a request's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResultTest {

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
