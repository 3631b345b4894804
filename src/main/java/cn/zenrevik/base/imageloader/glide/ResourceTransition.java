/*
 * A marker subtype of Glide's Transition with no members of its own.
 */
package cn.zenrevik.base.imageloader.glide;

public interface ResourceTransition<R> extends com.bumptech.glide.request.transition.Transition<R> {
}
