package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccasvip.R;

/**
 * The row a paged list shows at its end while the next page loads: a line of text, centred, with
 * whatever indicator a subclass puts before it (addIndicator). The row takes the list's full width.
 */
public abstract class LoadingView extends FrameLayout {
    protected final TextView textView;

    public LoadingView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addIndicator(row);
        textView = new TextView(context);
        textView.setText(R.string.alert_loading);
        row.addView(textView);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Adds the views shown before the text, if any.
     */
    protected abstract void addIndicator(LinearLayout row);
}
