package app.ui.title;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorItemView;

/**
 * A tab title of a TextIndicator: one centred line of text. It holds the colours (resource ids,
 * read through the skin) and the text sizes (pixels) of its selected and normal states; a
 * subclass applies them when the state changes. The content bounds are those of the text.
 */
public abstract class IndicatorStyle extends AppCompatTextView implements IndicatorItemView {
    /**
     * Colour resource of the selected title.
     */
    protected int primaryColor;
    /**
     * Colour resource of the other titles.
     */
    protected int secondaryColor;
    protected float selectedTextSize;
    protected float normalTextSize;

    public IndicatorStyle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * Text sizes in pixels of the selected and of the normal state.
     */
    public void setSizes(float selectedTextSize, float normalTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    private float getTextWidth() {
        CharSequence text = getText();
        return text == null ? 0 : getPaint().measureText(text.toString());
    }

    @Override
    public int getContentLeft() {
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (int) ((inner - getTextWidth()) / 2);
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + (int) getTextWidth();
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        return (int) ((getHeight() - textHeight) / 2);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        return (int) ((getHeight() + textHeight) / 2);
    }
}
