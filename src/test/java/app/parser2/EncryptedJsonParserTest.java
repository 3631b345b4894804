package app.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import category.CategoryItem;
import cn.zenrevik.base.util.CryptUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import request.FmCategoryRequest;

/**
 * An FM answer that comes encrypted (URL-encoded AES under the alias key KwSdk.init sets), read
 * by the parser ParserFactory gives the request (RemoteDataTask.createParser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedJsonParserTest {
    private static final String KEY = "alias-key-for-test";
    private String savedKey;

    @Before
    public void setKey() {
        savedKey = HttpPathUtil.getRootDir();
        HttpPathUtil.setRootDir(KEY);
    }

    @After
    public void restoreKey() {
        HttpPathUtil.setRootDir(savedKey);
    }

    private static byte[] encrypted(String json, String key) throws Exception {
        return URLEncoder.encode(CryptUtils.encrypt(json, key), "UTF-8").getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Result<List<CategoryItem>> parse(byte[] body) {
        ActionResult<List<CategoryItem>> parser = ParserFactory.createParser(new FmCategoryRequest());
        return parser.parse(body);
    }

    @Test
    public void theCategoryAnswerIsDecryptedIntoTheCategories() throws Exception {
        Result<List<CategoryItem>> result = parse(encrypted("{\"code\":200,\"msg\":\"ok\",\"curTime\":1700000000000,"
                + "\"data\":{\"list\":[{\"id\":1,\"title\":\"新闻\"},{\"id\":2,\"name\":\"音乐\"},3]}}", KEY));

        assertEquals(0, result.getCode());
        assertEquals(1700000000000L, result.serverTime);
        List<CategoryItem> categories = result.getData();
        assertEquals(2, categories.size());
        assertEquals(1, categories.get(0).getId());
        assertEquals("新闻", categories.get(0).getTitle());
        assertEquals("音乐", categories.get(1).getTitle());
    }

    @Test
    public void refusedPlainUndecryptableAndEmptyAnswersAreFailuresWithoutData() throws Exception {
        Result<List<CategoryItem>> refused = parse(encrypted("{\"code\":500,\"msg\":\"busy\",\"curTime\":5}", KEY));
        assertEquals(-10002, refused.getCode());
        assertEquals("错误码: 500", refused.getMessage());
        assertEquals(5, refused.serverTime);
        assertNull(refused.getData());

        // A plain JSON answer is the server's error report.
        Result<List<CategoryItem>> plain = parse("{\"code\":401,\"msg\":\"denied\",\"reqId\":\"r-1\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(-10002, plain.getCode());
        assertTrue(plain.getMessage().contains("denied") && plain.getMessage().contains("r-1"));

        Result<List<CategoryItem>> otherKey = parse(encrypted("{\"code\":200,\"data\":{\"list\":[{\"id\":1}]}}", "another key"));
        assertEquals(-10002, otherKey.getCode());
        assertNull(otherKey.getData());

        Result<List<CategoryItem>> empty = parse(new byte[0]);
        assertEquals(-10001, empty.getCode());
        assertNull(empty.getData());

        Result<List<CategoryItem>> noData = parse(encrypted("{\"code\":200,\"msg\":\"ok\"}", KEY));
        assertEquals(-10003, noData.getCode());
        assertNull(noData.getData());
    }
}
