package cn.zenrevik.base.bean.quku;

import java.util.List;

/**
 * The car recommendation block: its title, name, picture and the recommended entries.
 */
public class CarRecInfo {
    private String title;
    private String name;
    private String pic;
    private int total;
    private List<CarRecListInfo> list;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<CarRecListInfo> list) {
        this.list = list;
    }
}
