/*
 * Parses a song-list response but copies only msg into the result. No song list is set as data.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject

class SongListParser3 : BaseParser<List<SongListInfo?>>() {

  override fun parseObject(json: JSONObject): ApiResult<List<SongListInfo?>> {
    val apiResult = ApiResult<List<SongListInfo?>>()
    apiResult.msg = json.optString("msg")
    return apiResult
  }
}
