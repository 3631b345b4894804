/*
 * Parses a 3DES-protected sound-scene list: DesJsonParser decrypts the body and checks the code,
 * then this reads data.total and maps each data.list entry into a SoundSceneInfo. Each entry gets
 * its titles, file addresses, JSON file names, picture URLs in normal and vertical forms, and a
 * free flag. The result is a counted list even when parsing fails part way.
 */
package app.parser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundSceneParser extends DesJsonParser<KwList<SoundSceneInfo>> {


    @Override
    protected ApiResult<KwList<SoundSceneInfo>> parseObject(JSONObject object) {
        KwList<SoundSceneInfo> results = new KwList<>();
        try {
            String data = object.optString("data");
            // data is parsed from its text form, so it may be an object or a JSON-encoded string.
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("list");
            int total = json.optInt("total");
            // total is stored before the items, so after a later failure the result can carry a
            // total with no items.
            results.setTotal(total);
            List<SoundSceneInfo> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    SoundSceneInfo sceneInfo = new SoundSceneInfo();
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Non-object entries are skipped.
                    if (jsonObject != null) {
                        sceneInfo.setId(jsonObject.optInt("id"));
                        sceneInfo.setPriority(jsonObject.optInt("priority"));
                        sceneInfo.setStatus(jsonObject.optInt("status"));
                        sceneInfo.setUpdateTime(jsonObject.optString("updateTime"));
                        sceneInfo.setCreateTime(jsonObject.optString("createTime"));
                        sceneInfo.setSubTitle(jsonObject.optString("subTitle"));
                        sceneInfo.setTitle(jsonObject.optString("title"));
                        sceneInfo.setFileAddr(jsonObject.optString("fileAddr"));
                        sceneInfo.setFileAddr2(jsonObject.optString("fileAddr2"));
                        sceneInfo.setJsonFile(jsonObject.optString("jsonFile"));
                        sceneInfo.setJsonFileWide(jsonObject.optString("jsonFileWide"));
                        sceneInfo.setPicBig(jsonObject.optString("picBig"));
                        sceneInfo.setPicSmall(jsonObject.optString("picSmall"));
                        // ifFee 缺省为 1，仅 0 时为 true
                        boolean ifFree = (jsonObject.optInt("ifFee", 1) == 0);
                        sceneInfo.setFree(ifFree);
                        sceneInfo.setPicBigVertical(jsonObject.optString("picBigVertical"));
                        sceneInfo.setPicSmallVertical(jsonObject.optString("picSmallVertical"));
                        sceneInfo.setJsonFileVertical(jsonObject.optString("jsonFileVertical"));
                        list.add(sceneInfo);
                    }
                }
            }
            // Reached only when the loop finishes; any exception leaves items unset.
            results.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No code or message is set; only the list is attached.
        ApiResult<KwList<SoundSceneInfo>> result = new ApiResult<>();
        result.setData(results);
        return result;
    }
}
