package category;

/**
 * One FM category as the server lists it: its id, which the category's sublist page asks for,
 * and the title shown on its tab.
 */
public class CategoryItem {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
