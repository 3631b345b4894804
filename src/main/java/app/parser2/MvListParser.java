package app.parser2;

import java.util.List;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.JsonUtil;

import org.json.JSONArray;

/**
 * Parses the MV list of one song (FmTypedRequest): the videos under "list".
 */
public class MvListParser extends EncryptedJsonParser<List<Video>> {

    @Override
    public void parseBody(String body, Result<List<Video>> ret) {
        JSONArray array = JsonUtil.parseJsonArray(body, "list");
        if (array == null) {
            KwLogger.error("MvListParser", "parse error or list is empty");
        }
        // A song without MVs answers an empty list.
        ret.setData(VideoParsing.parseVideos(array));
    }
}
