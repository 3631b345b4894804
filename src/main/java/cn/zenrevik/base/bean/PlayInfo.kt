/*
 * Plain mutable holder for a play count plus a nullable title and URL, read and written through
 * explicit getters and setters.
 */
package cn.zenrevik.base.bean

class PlayInfo {
    var count = 0
    private var title: String? = null
    private var url: String? = null
    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle(): String? {
        return title
    }

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    companion object
}
