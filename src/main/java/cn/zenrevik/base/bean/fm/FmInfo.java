package cn.zenrevik.base.bean.fm;

/**
 * The info of an FM channel the server sends: the channel itself.
 */
public class FmInfo extends FMContent {
}
