package cn.zenrevik.base.util;

/**
 * 字符串转换接口
 */
public interface StringConverter {

    /**
     * 字符串转换
     * @param text 需要转换的字符串
     * @return 转换后的字符串
     */
    String convert(String text);

}
