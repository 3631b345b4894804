package cn.zenrevik.mod.quku;

/**
 * Sort direction for online lists; DEFAULT means no explicit order was chosen.
 */
public enum OnlineOrder {
    DEFAULT,             // 没有明确排序方式
    POSITIVE,            // 正序排序
    INVERTED             // 倒序排序
}
