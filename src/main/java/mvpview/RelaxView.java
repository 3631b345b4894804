package mvpview;

/**
 * The root of the view side of the MVP screens: every view a presenter is attached to
 * (WeakViewPresenter, BaseMvpFragment) is a RelaxView. It declares nothing itself.
 */
public interface RelaxView {
}
