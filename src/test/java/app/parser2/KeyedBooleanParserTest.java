package app.parser2;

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

import cn.zenrevik.unkeep.base.http.ActionResult;
import request.KeyedRequest;

/** A yes/no answer: the flag under the request's own key, read by the parser ParserFactory picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyedBooleanParserTest {

    @SuppressWarnings("unchecked")
    private static Result<Boolean> parse(String key, String body) {
        ActionResult<Boolean> parser = ParserFactory.createParser(new KeyedRequest(key));
        return parser.parse(body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theFlagUnderTheRequestsKeyIsTrueOnlyWhenItIsOne() {
        Result<Boolean> yes = parse("isFav", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"isFav\":1,\"other\":0}}");
        assertEquals(0, yes.getCode());
        assertTrue(yes.getData());
        assertFalse(parse("other", "{\"code\":200,\"data\":{\"isFav\":1,\"other\":0}}").getData());
        assertFalse(parse("isFav", "{\"code\":200,\"data\":{\"isFav\":2}}").getData());
        assertFalse(parse("isFav", "{\"code\":200,\"data\":{}}").getData());
    }

    @Test
    public void noDataObjectARefusalOrAnUnreadableAnswerGiveTheirCodes() {
        Result<Boolean> noData = parse("isFav", "{\"code\":200,\"data\":[1]}");
        assertEquals(-10003, noData.getCode());
        assertNull(noData.getData());

        Result<Boolean> refused = parse("isFav", "{\"code\":403,\"msg\":\"login first\",\"data\":{\"isFav\":1}}");
        assertEquals(403, refused.getCode());
        assertEquals("login first", refused.getMessage());
        assertNull(refused.getData());

        assertEquals(-10002, parse("isFav", "<html/>").getCode());
    }
}
