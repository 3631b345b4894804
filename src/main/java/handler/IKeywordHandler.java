package handler;

import cn.zenrevik.base.develop.keyword.KeywordRequest;

/**
 * Handles one developer keyword typed into the search box (KeywordRouter picks the handler by
 * the keyword): handle answers whether it took the keyword, release drops what the handler holds
 * once the router is done with it.
 */
public interface IKeywordHandler {
    boolean handle(KeywordRequest request);

    void release();
}
