package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.kwmusiccasvip.R;

/**
 * Text view whose XML constructor applies R.style.NoPaddingTVStyle through a themed context
 * passed to the superclass.
 */
public class AutoSplitTextView extends AppCompatTextView {
    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.NoPaddingTVStyle), attrs);
    }
}
