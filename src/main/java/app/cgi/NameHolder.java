/*
 * List request that carries one name string through a getter and a setter.
 */
package app.cgi;

public class NameHolder extends BaseListRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
