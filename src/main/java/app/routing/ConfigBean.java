/*
 * Plain mutable holder of three flags, two strings, a count and an index array.
 */
package app.routing;

public final class ConfigBean {

    public boolean visible;
    public boolean locked;
    public boolean enabled;
    public String title;
    public String label;
    public int count;
    public int[] indexes;
}
