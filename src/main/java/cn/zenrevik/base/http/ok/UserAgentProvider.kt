/*
 * Builds a string from the http.agent system property, or from b() when the property is null or
 * reading it throws. Every character outside 0x20–0x7E is escaped, so the result is printable
 * ASCII only.
 */
package cn.zenrevik.base.http.ok

private object UserAgentProvider : () -> String {
    override fun invoke(): String {
        val ua = try {
            System.getProperty("http.agent") ?: b()
        } catch (e: Exception) {
            b()
        }

        val sb = StringBuilder()
        for (ch in ua) {
            if (ch.code > 0x1F && ch.code < 0x7F) {
                sb.append(ch)
            } else {
                sb.append(String.format("\\u%04x", ch.code))
            }
        }
        return sb.toString()
    }
}
