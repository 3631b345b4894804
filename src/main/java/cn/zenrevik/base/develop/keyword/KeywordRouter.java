/*
 * Maps a request's keyword to at most one handler, runs it, then releases it. The factory tests
 * keyword patterns against app config flags and the static disabled flag. The log keyword needs
 * disabled to be off. The host prefix needs the network feature or a preview build. An http prefix
 * needs the network feature.
 */
package cn.zenrevik.base.develop.keyword;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;

import handler.IKeywordHandler;
import handler.KeywordHandler;

/**
 * Desc: 关键字处理分发
 * <p/>
 */
public class KeywordRouter {

    /**
     * 禁用标记，为true时关闭部分关键字处理
     */
    private static boolean disabled;

    public static boolean dispatch(KeywordRequest request) {
        if (request != null) {
            IKeywordHandler handler = HandlerFactory.createHandler(request.getKeyword());
            if (handler != null) {
                // Release runs as soon as handle returns, even when handle only scheduled later
                // work; the handle result is passed back unchanged.
                boolean handled = handler.handle(request);
                // 用完后释放引用
                handler.release();
                return handled;
            }
        }

        return false;
    }

    private static final class HandlerFactory {

        public static IKeywordHandler createHandler(String keyword) {
            // Folding disabled in here means disabled also switches off the http route and leaves
            // the host route only for preview builds.
            boolean isNetworkFeatureEnabled = AppConfig.isNetworkFeatureEnabled() && !disabled;
            KeywordHandler handler = null;

            if (!TextUtils.isEmpty(keyword)) {
                // 上传日志处理
                if (!disabled && "###scrz007".equals(keyword)) {
                    handler = new LogUploadHandler();
                }

                if (isNetworkFeatureEnabled || AppConfig.isPreviewBuild()) {
                    // 配置host处理
                    if (keyword.startsWith("###host")) {
                        handler = new TestHostHandler();
                    }
                }

                if (isNetworkFeatureEnabled) {
                    // 充值会员处理
                    if (keyword.startsWith("http")) {
                        handler = new VipPayHandler();
                    }
                }
            }

            return handler;
        }

    }

}
