package decoration;

/**
 * The same gap in both directions between the items of a grid with spanCount spans; a span count
 * of 1 spaces the rows of a plain list. The scroll direction is read from the layout manager.
 */
public class SpaceItemDecoration2 extends SpacingItemDecoration {

    public SpaceItemDecoration2(int spanCount, int spacing) {
        this(spanCount, spacing, false);
    }

    public SpaceItemDecoration2(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, spacing, includeEdge);
    }
}
