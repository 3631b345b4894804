package response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dns.DomainInfo;
import dns.IpInfo;

/**
 * Reads the HTTP DNS service's answer:
 * {"code":0,"msg":"...","data":{"host":"...","ips":[{"ip":"...","ttl":seconds}]}}.
 */
public class ResponseParser {
    /** Code of an answer that is not such JSON. */
    public static final int CODE_BAD_JSON = -1;

    private ResponseParser() {
    }

    public static ApiResponse<DomainInfo> parse(String json) {
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            return new ApiResponse<>(CODE_BAD_JSON, "json error: " + e.getMessage(), null);
        }
        int code = root.optInt("code", CODE_BAD_JSON);
        String msg = root.optString("msg");
        JSONObject data = root.optJSONObject("data");
        if (code != 0 || data == null) {
            return new ApiResponse<>(code == 0 ? CODE_BAD_JSON : code, msg, null);
        }
        long now = System.currentTimeMillis();
        List<IpInfo> ips = new ArrayList<>();
        JSONArray array = data.optJSONArray("ips");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.optString("ip").length() > 0) {
                    ips.add(new IpInfo(item.optString("ip"), item.optLong("ttl"), now));
                }
            }
        }
        return new ApiResponse<>(0, msg, new DomainInfo(data.optString("host"), ips));
    }
}
