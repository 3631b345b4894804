/*
 * Parses an album-list response but fills only msg, copied from the msg string. No album list is
 * set as data.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.AlbumInfo
import org.json.JSONObject

class AlbumListParser4 : BaseParser<List<AlbumInfo?>>() {

  override fun parseObject(json: JSONObject): ApiResult<List<AlbumInfo?>> {
    val apiResult = ApiResult<List<AlbumInfo?>>()
    apiResult.msg = json.optString("msg")
    return apiResult
  }
}
