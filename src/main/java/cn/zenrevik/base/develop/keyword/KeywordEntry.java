/*
 * Entry point that wraps a non-empty keyword in a request and hands it to the router; an empty or
 * null keyword returns false without dispatching.
 */
package cn.zenrevik.base.develop.keyword;

import android.text.TextUtils;

/**
 * Desc: 关键字入口
 * <p/>
 */
public class KeywordEntry {

    /**
     * 处理关键字
     *
     * @param keyword 关键字
     * @return true表示成功处理，false表示不处理
     */
    public static boolean handleKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            KeywordRequest request = new KeywordRequest.Builder().setKeyword(keyword).build();
            return KeywordRouter.dispatch(request);
        }

        return false;
    }

}
