package app.animation;

/**
 * Base of the small value holders an animation frame is built from (corner points, bounds,
 * paints): it marks them as parts of one drawn element and holds no state of its own.
 */
public abstract class AnimElement {
}
