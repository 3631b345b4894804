package app.parser2;

import java.util.List;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JsonUtil;

import org.json.JSONArray;

/**
 * Parses a page of the video feed (FmSimpleRequest): the videos under "list".
 */
public class VideoFeedParser extends EncryptedJsonParser<List<Video>> {

    @Override
    public void parseBody(String body, Result<List<Video>> ret) {
        JSONArray array = JsonUtil.parseJsonArray(body, "list");
        if (array == null) {
            KwLogger.error("VideoFeedParser", "parse error or list is empty");
        }
        // An empty or missing list still answers an empty page.
        ret.setData(VideoParsing.parseVideos(array));
    }
}
