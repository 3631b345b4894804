package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import codec.StringCodec;

/** The login answer (LoginResultHandler) read whether it comes as Base64 or as plain JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseDecoderTest {

    @Test
    public void base64AnswersAreDecodedAndPlainJsonIsLeftAsItIs() {
        String json = "{\"result\":\"ok\",\"uid\":\"123\",\"name\":\"用户\"}";
        String encoded = StringCodec.encode(json);
        assertEquals(json, ResponseDecoder.decode(encoded));
        assertEquals(json, ResponseDecoder.decode(encoded.substring(0, 8) + "\r\n" + encoded.substring(8) + "\n"));

        // Whatever the number of letters in it, JSON is not Base64.
        assertEquals(json, ResponseDecoder.decode(json));
        String status = "{\"status\":\"1136\",\"msg\":\"no user\"}";
        assertEquals(status, ResponseDecoder.decode(status));
        assertEquals("{\"ret\":\"ok\"}", ResponseDecoder.decode("{\"ret\":\"ok\"}"));
        assertNull(ResponseDecoder.decode(null));
    }
}
