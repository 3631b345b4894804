package cn.zenrevik.base.bean.quku;

/**
 * One entry of the car recommendation block: what it points at (type and source id) and its
 * text.
 */
public class CarRecListInfo {
    private int id;
    private int recId;
    private int type;
    private long sourceId;
    private String info;

    public void setId(int id) {
        this.id = id;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
