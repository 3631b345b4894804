package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.zenrevik.kwmusiccasvip.R;

/**
 * The feedback dialog's upload button. While a log uploads it fills from the left in proportion
 * to the bytes sent and shows the percentage; when the upload ends it shows the outcome. Colours
 * come from the UploadBar styleable (progressColor, barColor).
 */
public class UploadBar extends TextView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_IDLE;
    private float fraction;

    public UploadBar(Context context) {
        this(context, null);
    }

    public UploadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UploadBar);
        barPaint.setColor(a.getColor(R.styleable.UploadBar_barColor, 0x33FFFFFF));
        progressPaint.setColor(a.getColor(R.styleable.UploadBar_progressColor, 0xFF2E8BFF));
        a.recycle();
        setGravity(Gravity.CENTER);
        reset();
    }

    /**
     * Back to the idle bar, ready for a tap.
     */
    public void reset() {
        state = STATE_IDLE;
        fraction = 0f;
        setText("上传日志");
        setEnabled(true);
        invalidate();
    }

    /**
     * Shows sent of total bytes. A total of 0 or less shows an empty bar.
     */
    public void setProgress(long sent, long total) {
        state = STATE_UPLOADING;
        fraction = total > 0 ? Math.max(0f, Math.min(1f, (float) sent / total)) : 0f;
        setText("上传中 " + (int) (fraction * 100) + "%");
        invalidate();
    }

    /**
     * Ends the upload: a full bar on success, an empty bar that can be tapped again on failure.
     */
    public void setFinished(boolean success) {
        state = success ? STATE_SUCCESS : STATE_FAILED;
        fraction = success ? 1f : 0f;
        setText(success ? "上传成功" : "上传失败，点击重试");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        if (state != STATE_IDLE && fraction > 0f) {
            canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
