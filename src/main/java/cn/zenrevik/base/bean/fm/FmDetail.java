package cn.zenrevik.base.bean.fm;

/**
 * The detail of an FM channel the server sends: its program list for the day, read by the FM
 * manager (as a ProgramList) and by the program page (as an FmProgramList).
 */
public class FmDetail extends FmProgramList {
}
