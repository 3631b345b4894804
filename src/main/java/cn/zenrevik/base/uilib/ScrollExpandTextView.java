/*
 * Shows text in a preview TextView with a separate "more" view that appears only when the
 * preview's first line is ellipsized. setText flattens line breaks and tabs into spaces, sets the
 * preview, then posts an ellipsis check that runs after the text is laid out; that check sets the
 * expandable flag and the more view's visibility. Clicks anywhere on this layout reach the expand
 * listener only while expandable is true.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ScrollExpandTextView extends LinearLayout {
    private TextView contentView, moreView;

    private boolean expandable = false;
    private View.OnClickListener clickListener;

    /**
     * The text as passed to setText, before whitespace flattening; getText returns this value.
     */
    private String text;

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(context, this, 875).isSupported) {
            return;
        }

        // Inflates into this layout, so the returned root is this view and both children are found
        // under it.
        View view = View.inflate(context, R.layout.layout_textview_more, this);
        contentView = view.findViewById(R.id.tv_content);
        moreView = view.findViewById(R.id.tv_content_more);

        // Routes the layout's own clicks through performClick(View), an overload separate from
        // View.performClick().
        setOnClickListener(this::performClick);
    }

    private void performClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[113] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 908).isSupported) {
            return;
        }

        // Clicks before the first ellipsis check, or while the text fits, are ignored.
        if (clickListener!= null && expandable) {
            clickListener.onClick(view);
        }
    }

    private void checkEllipsis() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 904).isSupported) {
            return;
        }

        if (contentView== null) {
            return;
        }
        // The layout is null until the TextView has been laid out, which is why setText posts this
        // check; a null layout counts as not expandable.
        final Layout layout = contentView.getLayout();
        if (layout != null && layout.getEllipsisCount(0) > 0) {
            expandable = true;
            moreView.setVisibility(VISIBLE);
        } else {
            expandable = false;
            moreView.setVisibility(GONE);
        }
    }

    public String getText() {
        return this.text;
    }

    public void setExpandClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setText(String text) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(text, this, 896).isSupported) {
            return;
        }

        // Null or empty text is ignored, keeping the previous text, flag and more-view state.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.text = text;
        // Example: "line one\nline two" is stored unchanged but displayed as "line one line two".
        text = text.replaceAll("[\\n\\t\\r]", " ");
        contentView.setText(text);
        contentView.post(this::checkEllipsis);
    }



    public void applyTextColor(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[112] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(deep, this, 900).isSupported) {
            return;
        }

        // Chooses the deep or the shallow skin text colour for both views, read from the current
        // skin on each call.
        if (deep) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), contentView, moreView);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), contentView, moreView);
        }
    }
}
