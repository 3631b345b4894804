/*
 * Opens the web payment screen for an http keyword, passing the keyword as the page URL with a
 * fixed title and flag; it returns true only when it starts the activity.
 */
package cn.zenrevik.base.develop.keyword;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.util.AppConfig;

import com.zenrevik.h5.ui.WebPayActivity;

import handler.KeywordHandler;

/**
 * Desc: 充值会员
 * <p/>
 */
final class VipPayHandler extends KeywordHandler {

    @Override
    public boolean handle(KeywordRequest request) {
        // Without the network feature, or with no context in the request, the handler returns
        // false.
        Context context = AppConfig.isNetworkFeatureEnabled() ? request.getContext() : null;
        boolean needHandle = context != null;
        if (needHandle) {
            Intent intent = new Intent(context, WebPayActivity.class);
            intent.putExtra("key_url", request.getKeyword());
            intent.putExtra("key_title", "车载VIP");
            intent.putExtra("key_show_quesytion", true);
            context.startActivity(intent);
        }

        return needHandle;
    }

}
