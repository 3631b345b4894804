package cn.zenrevik.base.bean.fm;

/**
 * The detail of an FM channel the server sends: its program list for the day.
 */
public class FmDetail extends ProgramList {
}
