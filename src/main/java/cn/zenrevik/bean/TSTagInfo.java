package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An audiobook chart tag (a tab of the rank page) with its child tags. Pages get it in their
 * arguments, so it is Serializable.
 */
public class TSTagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private List<TSChildTagListInfo> childTagListInfos;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TSChildTagListInfo> getChildTagListInfos() {
        return this.childTagListInfos;
    }

    public void setChildTagListInfos(List<TSChildTagListInfo> childTagListInfos) {
        this.childTagListInfos = childTagListInfos;
    }
}
