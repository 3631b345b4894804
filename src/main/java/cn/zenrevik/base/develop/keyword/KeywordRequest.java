/*
 * Immutable holder of a keyword and a context, built through the nested builder and read by the
 * router and each keyword handler.
 */
package cn.zenrevik.base.develop.keyword;

import android.content.Context;

/**
 * Desc: 关键字请求
 * <p/>
 */
public class KeywordRequest {
    private String keyword;
    private Context context;

    /**
     * Fields are copied once from the builder, so reusing the builder afterwards does not alter
     * this request.
     */
    private KeywordRequest(Builder builder) {
        keyword = builder.keyword;
        context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public String getKeyword() {
        return keyword;
    }

    public static final class Builder {

        private String keyword;

        private Context context;

        public KeywordRequest build() {
            return new KeywordRequest(this);
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

    }

}
