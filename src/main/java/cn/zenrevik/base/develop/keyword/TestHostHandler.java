/*
 * Stores test host mappings from a ###host keyword in the appconfig store as JSON, or clears them
 * when nothing follows the prefix, and toasts that a restart is needed. Any exception makes it
 * return false without a toast.
 */
package cn.zenrevik.base.develop.keyword;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.ToastHelper;
import handler.KeywordHandler;

/**
 * Desc: 测试host
 * <p/>
 */
final class TestHostHandler extends KeywordHandler {

    private boolean applyTestHost(String source) {
        // Every occurrence of the prefix is removed, not only the leading one.
        source = source.replace("###host", "");
        try {
            String tipMsg;
            if (StringUtils.isNotEmpty(source)) {
                String[] testHosts = source.split("[,;]");
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < testHosts.length; i++) {
                    if (StringUtils.isNotEmpty(testHosts[i])) {
                        // Entries pair up as key then value: ###hosta.com,b.com stores
                        // {"a.com":"b.com"}. An odd count reads past the array end, and the catch
                        // then returns false without saving.
                        map.put(testHosts[i], testHosts[++i]);
                    }
                }
                String json = new JSONObject(map).toString();
                ConfMgr.putString("appconfig", "test_host", json, true);
                tipMsg = "配置host成功,重启后生效";
            } else {
                ConfMgr.putString("appconfig", "test_host", "", true);
                tipMsg = "清除host成功,重启后生效";
            }
            ToastHelper.showShortToast(tipMsg);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean handle(KeywordRequest request) {
        if (AppConfig.isNetworkFeatureEnabled() || AppConfig.isPreviewBuild()) {
            return applyTestHost(request.getKeyword());
        } else {
            return false;
        }
    }

}
