package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The success test every request callback makes on its result. */
public class ApiResultTest {

    @Test
    public void onlyCodeZeroIsASuccessAndOnlyAFailureCarriesAnErrorMessage() {
        ApiResult<String> result = new ApiResult<>();
        assertTrue(result.isSuccess());
        result.setMessage("获取成功");
        assertNull(result.getErrorMessage());

        result.setCode(200);
        assertFalse(result.isSuccess());
        result.setCode(3001);
        result.setMessage("数据解析错误");
        assertFalse(result.isSuccess());
        assertEquals(3001, result.getErrorCode());
        assertEquals("数据解析错误", result.getErrorMessage());

        result.setCode(ApiResult.CODE_SUCCESS);
        assertTrue(result.isSuccess());
        assertTrue(result.isCacheable());
        result.setEmpty(true);
        assertFalse(result.isCacheable());
    }
}
