/*
 * Lets a downward touch drag stretch an AppBarLayout past its natural height, then springs it back
 * when the drag ends. On the first nested scroll start it finds the view tagged "OverShoot" and
 * that view's first ImageView child. On every start it also cancels any spring-back still running.
 * onMeasureChild records the natural height as minHeight and sets maxHeight to 1.4 times that, and
 * recomputes both when the "Sticky" view's height changes. During touch pre-scroll the bar's
 * bottom follows the finger within those bounds, resizing the container and scaling the image.
 * onStopNestedScroll then animates the bottom back to minHeight over 200 ms.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class OvershootAppBarBehavior extends AppBarLayout.Behavior {
    /**
     * Looked up by tag across the whole CoordinatorLayout on the first nested scroll start. Its
     * height is kept at the stretched bar height minus stickyHeight.
     */
    private ViewGroup overshootContainer;
    /**
     * First ImageView child of the container, scaled together with the stretch; stays null if the
     * container has no ImageView.
     */
    private View overshootImage;
    /**
     * Upper bound for the bar's bottom while dragging: minHeight times 1.4, truncated, e.g. 300
     * gives 420.
     */
    private int maxHeight;
    /**
     * Sum of the app bar children's measured heights and vertical margins. It stays 0 until a
     * measure pass runs after the bar has a non-zero height.
     */
    private int minHeight;
    /**
     * Measured height of the child tagged "Sticky". It is subtracted from the container height and
     * left out of the scale ratio, and stays 0 when no such view exists.
     */
    private int stickyHeight;
    /**
     * Spring-back animator, created on the first stop and reused afterwards. Its update listener
     * keeps the AppBarLayout passed to that first call.
     */
    private ValueAnimator animator;

    public OvershootAppBarBehavior() {
    }

    public OvershootAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 更新前后，如果有非回弹子View更新，调整maxHeight和minHeight
    // 根据minHeight，微调高度和scale

    private float clampScale(float scale){
        // Keeps scale within 1.0 to 1.4, the same ratio as maxHeight to minHeight; e.g. 1.6
        // becomes 1.4 and 0.9 becomes 1.0.
        if(scale > 1.4f)
            scale = 1.4f;
        else if(scale < 1.0f)
            scale = 1.0f;
        return scale;
    }
    private int computeChildrenHeight(AppBarLayout appBarLayout){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[610] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(appBarLayout, this, 4888);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // Adds each child's measured height and its top and bottom margins. For example, children
        // of 200 and 80 px with a 10 px top margin give 290.
        int count = appBarLayout.getChildCount();
        int height = 0;
        for(int i = 0; i < count; i++){
            View child = appBarLayout.getChildAt(i);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            height += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        }
        return Math.max(0, height);
    }

    private void cancelAnimation(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[613] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4909).isSupported) {
            return;
        }
        // Cancels only while the animator is running; otherwise it does nothing.
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[615] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type}, this, 4925).isSupported) {
            return;
        }
        // Post-scroll is left entirely to the stock AppBarLayout behavior.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }


    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[609] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, child, parentWidthMeasureSpec,
                    widthUsed, parentHeightMeasureSpec, heightUsed}, this, 4879);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // super measures the children first, so the measured heights read below are current.
        boolean result = super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        View sticky = child.findViewWithTag("Sticky");
        boolean changed = false;
        if(sticky != null){
            // changed stays false when there is no sticky view, so only the first-layout case can
            // trigger a recompute.
            changed = stickyHeight != sticky.getMeasuredHeight();
            stickyHeight = sticky.getMeasuredHeight();
        }
        // Recomputes once after the bar first gets a height, and again whenever the sticky height
        // changes; e.g. a minHeight of 300 gives a maxHeight of 420.
        if((minHeight == 0 && child.getHeight() != 0) || changed){
            // 高度变化了，需要重新计算
            minHeight = computeChildrenHeight(child);
            maxHeight = (int)(minHeight * 1.4f);
        }
        return result;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[616] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{coordinatorLayout, child, target, dx, dy, consumed, type},
                this, 4932).isSupported) {
            return;
        }
        // super runs first, so normal collapse and expand handling happens before the stretch
        // logic.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Only finger-driven scrolls stretch the bar; flings reach this method with another type
        // and are ignored here.
        if(type == ViewCompat.TYPE_TOUCH) {
            // Relies on onStartNestedScroll having already found the container.
            ViewGroup.LayoutParams params = overshootContainer.getLayoutParams();
            // dy is negative when dragging down, so the bottom grows; e.g. bottom 300 with dy -20
            // gives 320.
            int height = child.getBottom() - dy;
            // Moves that would leave the 300 to 420 style range are left to super alone.
            if(height >= minHeight && height <= maxHeight){
                params.height = height - stickyHeight;
                overshootContainer.setLayoutParams(params);
                // setBottom moves the bar's bottom edge directly, without requesting a new layout.
                child.setBottom(height);
                // The ratio is the container's height over its natural height. With minHeight 300,
                // stickyHeight 50 and height 350, it is (350-50)/(300-50) = 1.2.
                float scale = clampScale((float)(height - stickyHeight) /(minHeight - stickyHeight));
                overshootImage.setScaleY(scale);
                overshootImage.setScaleX(scale);

                // 消耗掉整个轨迹
                target.setScrollY(0);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[611] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, child, directTargetChild,
                    target, nestedScrollAxes, type}, this, 4896);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // The result of super is ignored; whether the scroll is accepted is decided by the return
        // below.
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        // The lookup happens once. It casts whatever carries the "OverShoot" tag to ViewGroup and
        // loops over its children, so that view must exist.
        if(overshootContainer == null){
            // 这里获取overShootContainer
            overshootContainer = (ViewGroup) parent.findViewWithTag("OverShoot");
            for (int i = 0; i < overshootContainer.getChildCount(); i++) {
                View view = overshootContainer.getChildAt(i);
                if (view instanceof ImageView) {
                    overshootImage = view;
                    break;
                }
            }
        }
        // Stops any spring-back so that a new drag starts from the bar's current height.
        cancelAnimation();
        // Accepts every scroll with a vertical component.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[614] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{coordinatorLayout, child, target, type}, this, 4916).isSupported) {
            return;
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        if(animator == null){
            animator = new ValueAnimator();
            // 200 ms with linear timing: a pull to 380 with minHeight 300 shrinks by 80 px evenly
            // over that time.
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[604] >> 0 & 1) > 0
                            && SwordProxy.proxyOneArg(animation, this, 4833).isSupported) {
                        return;
                    }
                    // Skips frames when the lookup never ran or found no image.
                    if(overshootContainer == null || overshootImage == null)
                        return;
                    ViewGroup.LayoutParams params = overshootContainer.getLayoutParams();
                    // The animated value is the bar's bottom; the container gets that value minus
                    // the sticky height, as during the drag.
                    params.height = (Integer) animation.getAnimatedValue() - stickyHeight;
                    overshootContainer.setLayoutParams(params);
                    child.setBottom((Integer) animation.getAnimatedValue());
                    if(overshootImage != null){
                        float scale = clampScale((float)params.height / (minHeight - stickyHeight));
                        overshootImage.setScaleY(scale);
                        overshootImage.setScaleX(scale);
                    }
                }
            });
        }
        // Springs back only when the bar is stretched past its natural height; e.g. a bottom of
        // 380 animates from 380 down to 300.
        if(child.getBottom() > minHeight){
            // 还原
            animator.setIntValues(child.getBottom(), minHeight);
            animator.start();
        }
    }
}
