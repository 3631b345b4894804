package admodel;

/**
 * Where the listener is playing from when an audio ad is requested: the list's type, id and the
 * index in it.
 */
public class PlaySite {
    public int listType;
    public long listId;
    public int listIndex;

    @Override
    public String toString() {
        return "PlaySite{listType=" + listType + ", listId=" + listId + ", listIndex=" + listIndex + '}';
    }
}
