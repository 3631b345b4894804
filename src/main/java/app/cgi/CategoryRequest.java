package app.cgi;

/**
 * 分类下的歌曲列表，paged by pn and rn; its answer is parsed like an album's song list.
 */
public class CategoryRequest extends BaseListRequest {
}
