package app.parser2;

import android.text.TextUtils;

import org.json.JSONObject;

import request.FmCategorizedRequest;

/**
 * Parses the play url of a video found by its vid (source "8"). The encrypted answer's data is an
 * object with the url under "url", or the url itself.
 */
public class EightCategoryParser extends EncryptedJsonParser<String> {

    /**
     * The request is accepted but not used.
     */
    public EightCategoryParser(FmCategorizedRequest request) {
    }

    @Override
    public void parseBody(String body, Result<String> ret) {
        String url = body;
        try {
            url = new JSONObject(body).optString("url");
        } catch (Exception e) {
            // not an object: the data is the url itself
        }
        if (TextUtils.isEmpty(url)) {
            ret.setCode(-10003);
            ret.setMessage("服务器返回的数据为空");
            return;
        }
        ret.setData(url.trim());
    }
}
