package app.parser2;

import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.KwLogger;

import org.json.JSONObject;

import request.FmIdRequest;

/**
 * Parses a page of video search results (FmIdRequest): the number of hits under "total" and the
 * page's videos under "list".
 */
public class VideoSearchParser extends EncryptedJsonParser<VideoList> {

    /**
     * The request is accepted but not used: the answer carries all that the page needs.
     */
    public VideoSearchParser(FmIdRequest request) {
    }

    @Override
    public void parseBody(String body, Result<VideoList> ret) {
        JSONObject object;
        try {
            object = new JSONObject(body);
        } catch (Exception e) {
            KwLogger.error("VideoSearchParser", "parse error " + e.getMessage());
            ret.setCode(-10002);
            ret.setMessage("解析数据失败");
            return;
        }
        VideoList videoList = new VideoList();
        videoList.setTotal(object.optInt("total"));
        videoList.setList(VideoParsing.parseVideos(object.optJSONArray("list")));
        ret.setData(videoList);
    }
}
