package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.kwmusiccasvip.R;

/**
 * Text view whose XML constructor passes R.style.NoPaddingTVStyle as the third superclass
 * argument.
 */
public class AutoSplitTextView extends AppCompatTextView {
    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.NoPaddingTVStyle);
    }
}
