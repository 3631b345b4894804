package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A child tag of an audiobook chart tag; its books are fetched by its id.
 */
public class TSChildTagListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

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
}
