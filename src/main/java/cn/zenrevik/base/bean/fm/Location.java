package cn.zenrevik.base.bean.fm;

/**
 * A place FM channels are grouped by (a province or city).
 */
public class Location {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
