/*
 * Shows its image cropped to a circle drawn with a BitmapShader. Every image setter turns the new
 * content into a Bitmap and calls updateShader, which sizes the circle to the view minus a fixed
 * border inset. updateShader then has updateShaderMatrix compute the centre-crop scale and offset,
 * and onSizeChanged repeats this whenever the size changes. Because ImageView's constructor can
 * set an image before this class's constructor body runs, isReady and pendingSetup postpone that
 * work until the constructor ends. Views built with the rotation attribute are added to the
 * CircleImageUtils cache and drawn turned by the shared CircleImageUtils.angle.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CircleImageView extends ImageView {

    /**
     * The only scale type accepted; getScaleType reports it whatever the superclass holds.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF drawRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = 0xFF000000;
    private int borderWidth = 0;
    /**
     * Circle radius in pixels, set by updateShader from the inset draw rectangle.
     */
    private float radius;
    
    private Bitmap image;
    private BitmapShader bitmapShader;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Neither flag has an initializer, so a true pendingSetup written while the superclass
     * constructor runs is not reset when this class's field initializers execute.
     */
    private boolean isReady;
    private boolean pendingSetup;
    
    private boolean hasRotation;
    private long registrationId;

    
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // Goes straight to ImageView, bypassing this class's override and its proxy hook.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView);

        hasRotation = a.getBoolean(0, false);
        if (hasRotation) {
            // Pre-increment takes the shared counter's next value, so successive rotating views
            // get increasing ids; views without rotation keep id 0.
            registrationId = ++CircleImageUtils.lastTime;
            CircleImageUtils.addToCache(registrationId, this);
        }
        
        // Fixed values, not read from XML; borderWidth sets the inset that updateShader applies on
        // every side.
        borderWidth = 2;
        borderColor = 0xffffffff;

        isReady = true;

        // Runs the setup that was deferred when an image was set during the superclass
        // constructor.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[80] >> 6 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(scaleType, this, 647);
            if (res.isSupported) return;
        }
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(StringUtils.formatSafe("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[81] >> 4 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(canvas, this, 653);
            if (res.isSupported) return;
        }
        if (getDrawable() == null) {
            return;
        }
        
        // The angle is read on every draw, so a rotating view turns only when it is redrawn.
        float angle = hasRotation ? CircleImageUtils.angle : 0f;
        canvas.rotate(angle, getWidth() >> 1, getHeight() >> 1);
        
        // The circle is centred on the integer halves of the view size; the shader matrix places
        // the bitmap so the circle shows its middle.
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, bitmapPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[82] >> 3 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyMoreArgs(new Object[]{w, h, oldw, oldh}, this, 660);
            if (res.isSupported) return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // radius and the shader matrix both depend on the view size, so both are rebuilt here.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[84] >> 2 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(bm, this, 675);
            if (res.isSupported) return;
        }
        super.setImageBitmap(bm);
        image = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[84] >> 6 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(drawable, this, 679);
            if (res.isSupported) return;
        }
        super.setImageDrawable(drawable);
        image = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[85] >> 2 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(resId, this, 683);
            if (res.isSupported) return;
        }
        super.setImageResource(resId);
        // getDrawable returns what the superclass resolved from resId, and that drawable is
        // converted.
        image = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[86] >> 0 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(drawable, this, 689);
            if (res.isSupported) return (Bitmap) res.result;
        }
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned without drawing into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
        	Bitmap bitmap;

            // A colour, or a drawable without an intrinsic size, is rendered into a 1x1 bitmap;
            // the shader matrix then stretches that pixel over the whole circle.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[86] >> 7 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(null, this, 696);
            if (res.isSupported) return;
        }
        // setup is deferred until the constructor has finished
        if (!isReady) {
            pendingSetup = true;
            return;
        }

        // Without a bitmap, the paint, radius and matrix keep their previous values.
        if (image == null) {
            return;
        }

        bitmapShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = image.getHeight();
        bitmapWidth = image.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        float borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        // Example: a 100x80 view with borderWidth 2 gives drawRect (2,2,98,78), which is 96x76, so
        // radius = 38.
        drawRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        radius = Math.min(drawRect.height() / 2, drawRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[88] >> 1 & 1) > 0) {
            SwordProxyResult res = SwordProxy.proxyOneArg(null, this, 706);
            if (res.isSupported) return;
        }
        float scale;
        float dx = 0;
        float dy = 0;

        // set(null) resets the matrix to identity before the new scale is applied.
        shaderMatrix.set(null);
        
        // Cross-multiplied aspect test, true when the bitmap is relatively wider than drawRect, so
        // height sets the scale and width overflows. With a 200x100 bitmap and a 96x76 rect, 15200
        // > 9600, so scale = 0.76 and dx = (96 - 152) * 0.5 = -28.
        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
            scale = drawRect.height() / bitmapHeight;
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawRect.width() / bitmapWidth;
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
        }
        // Negative offsets shift an overflowing side so the bitmap stays centred in the rect.
        shaderMatrix.setScale(scale, scale);
        
        // Adding 0.5 and casting to int rounds positive offsets but truncates negative ones toward
        // zero, so dx = -28 becomes -27; borderWidth then shifts the image into drawRect, giving
        // (-25, 2) in the example.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        // Scaling happens in the shader, so the same bitmap serves any view size.
        bitmapShader.setLocalMatrix(shaderMatrix);
    }
    
    /**
     * Stays 0 unless the view was built with rotation enabled.
     */
    public long getRegistrationId() {
        return registrationId;
    }
}
