package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The loading row with a spinning indicator before its text. setDarkTheme switches text and
 * indicator to light colours for a dark background.
 */
public class RefreshLoadingView extends LoadingView {
    private ProgressBar progressBar;

    public RefreshLoadingView(Context context) {
        super(context);
        setDarkTheme(false);
    }

    @Override
    protected void addIndicator(LinearLayout row) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 2;
        row.addView(progressBar, params);
    }

    public void setDarkTheme(boolean darkTheme) {
        int color = darkTheme ? Color.WHITE : Color.DKGRAY;
        textView.setTextColor(color);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
