/*
 * Draws a spinning circular cover-art disk and leaves the spectrum bars around it to subclasses.
 * Raw frequency arrays enter through updateBars, which reshapes them with computeBars (or zeroes
 * them every 30 to 39 updates through clearBars) and keeps the previous and target frames.
 * setConfigAndRender turns those two frames into an in-between frame with interpolateBars, passes
 * it to drawBars and then advances the spin angle. draw builds the disk shader and dominant colour
 * from the cover bitmap, then calls onDraw and finally drawDisk, so the disk is painted over the
 * bars. updateBars, setConfigAndRender and draw all lock on this object, so bar arrays, config and
 * shader state are not changed halfway through a frame. The disk size comes lazily from the config
 * through adjustSize, so bitmap scaling only happens once a config with a height has been seen.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import app.animation.RectBounds;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.ui.spectrum.SpectrumConfig;
import cn.zenrevik.ui.spectrum.SpectrumUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Arrays;
import java.util.Random;

public abstract class SpectrumDrawTask {
    /**
     * Besides being the fallback tint, this value acts as a marker: currentColor equal to it means
     * no colour has been taken from an image yet, and customColor equal to it means no custom
     * colour is set.
     */
    public static final int DEFAULT_COLOR = Color.argb(100, 255, 255, 255);  // 半透明白色
    /**
     * Read on every frame by clearBars, computeBars (windowed mode) and interpolateBars to size
     * and loop over their buffers.
     */
    protected int barCount = 128;  // Number of Histogram Segment
    /**
     * Milliseconds per full 360° turn; for example, 12500 ms into a cycle gives 180°.
     */
    private float cycleDuration = 25000;        // Cycle rotation Duration
    protected float rotationAngle = 0;           // Disc Rotation Angle
    /**
     * Zero means the spin has not started; the first playing call to updateRotation only records
     * the time, and angles are computed from the next call on.
     */
    private long startTime = 0;  //Time first started,Calculating a cycle Rotation Angle

    /**
     * Value 1 lets the disk spin and bars be drawn; updateBars drops input while it is 2, and
     * refreshFrame calls onPaused for any value other than 1. The field is volatile so that a
     * write from one thread is seen by another without taking the lock.
     */
    protected volatile int playState = 1;  // Playing States: 1 播放, 2 暂停
    /**
     * When true, interpolateBars returns the smoothedBars buffer instead of the raw interpolated
     * one.
     */
    protected boolean smoothing = true;  //Whether to do smooth processing of bars
    /**
     * Selects the computeBars branch: true takes the maximum over a window of inputs per bar, and
     * false only applies gain to the input as it is.
     */
    protected boolean windowed = true;  //Whether to use windowing Calculate the height of the bars
    protected int currentColor = DEFAULT_COLOR;  // 当前主色
    protected int customColor = DEFAULT_COLOR;  // 自定义颜色，非默认值时优先使用
    /**
     * Set by setBitmap; while true, neither setBitmap nor updateBitmapShader asks the palette for
     * a colour.
     */
    private volatile boolean useDefaultColor;  // 为 true 时不取图片主色
    protected float alpha;
    protected float baseAngle = 0;
    protected Random random = new Random();

    protected SpectrumConfig config;
    protected Bitmap sourceBitmap; // original images
    /**
     * Square copy of sourceBitmap at the disk size, or sourceBitmap itself when it already has
     * that size; it backs the disk shader.
     */
    private Bitmap scaledBitmap;  // scaled to the disk size
    /**
     * May be the same array as cachedBars, or the caller's own input when computeBars returns it
     * unchanged.
     */
    protected double[] latestBars; // latest bars ready for use
    /**
     * Set in resetConfig from the config's disk radius plus radiusPadding.
     */
    protected float drawRadius;  // disk radius plus radiusPadding
    protected float scaleOffset;
    protected int radiusPadding;
    /**
     * Zero or less turns the cap off; a positive value clips every computed bar to at most this
     * level.
     */
    protected double maxLevel = 0d;
    protected double gainFactor = 2d; // 放大系数
    /**
     * Time of the last accepted update; updateBars uses it to measure frameDeltaMs, the gap
     * between the last two updates, which interpolateBars uses as the length of one tween.
     */
    long lastFrameTime;  // last bars update time
    long frameDeltaMs;  // frame difference time
    /**
     * nextInt(10) gives 0 to 9, so the interval is 30 to 39 updates; it is drawn again after each
     * clear.
     */
    int refreshInterval = random.nextInt(10) + 30; // bars are cleared once every refreshInterval updates
    /**
     * frameCounter counts updates that reached updateBars while playing; lastFrameCounter lets
     * interpolateBars notice that a new update has arrived since its last call.
     */
    long frameCounter, lastFrameCounter;
    long lastUpdateTime;
    /**
     * Milliseconds since the current previous→target tween began, summed from the gaps between
     * interpolateBars calls.
     */
    float interpolationTime = 0;

    protected double[] smoothedBars;
    /**
     * previousBars and targetBars keep the same length once created, because copyArray copies only
     * between arrays of equal length.
     */
    protected double[] previousBars; // previous frame height
    protected double[] targetBars; // target height

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    /**
     * Screen density, used in drawDisk to scale the camera's perspective terms.
     */
    private float density = KwApp.getInstance().getResources().getDisplayMetrics().density;
    private AnimatorSet pendingAnimator;
    private AnimatorSet transitionAnimator;
    private Paint antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int highlightColor = Color.argb(150, 255, 255, 255);
    private int shadowColor = Color.argb(100, 0, 0, 0);
    private float largeRadius = DensityUtils.dp2px(8);
    private float mediumRadius = DensityUtils.dp2px(5);
    private float smallRadius = DensityUtils.dp2px(2);
    private float largeOffset = DensityUtils.dp2px(8);

    private RectF bounds = new RectF();
    /**
     * Runs startDiskAnimation when posted; reset removes any pending post from the main handler.
     */
    private RestartTask restartTask = new RestartTask();
    private volatile boolean animating;

    // 动画相关
    private boolean cancelled;
    /**
     * DISK is the normal spinning state; drawDisk draws a still disk (angle 0) in DISK2AD90 and
     * AD, and the spin angle in the others.
     */
    private AdAnimationState animationState;
    /**
     * Degrees of turn about the vertical axis that drawDisk feeds to the camera; the flip
     * animators write it on each update.
     */
    float rotationY;

    /**
     * Shared output buffer of clearBars and computeBars; each call overwrites the array the
     * previous call returned.
     */
    private double[] cachedBars;
    private double[] outputBars;
    /**
     * Zero means not paused; markPaused records the first pause time and updateRotation uses and
     * clears it on resume.
     */
    private long pauseStartTime;

    /**
     * Paints the disk circle; its shader holds the cover image, and updateRotation sets its alpha
     * from the config on every render.
     */
    private final Paint bitmapPaint;

    private enum AdAnimationState {
        DISK2AD90, AD, AD2DISK90, DISK
    }

    private class RestartTask implements Runnable {
        @Override
        public void run() {
            // When the tested bit of the switch table is set and the proxy reports the call as
            // supported, the proxy has handled it and the rest of the body is skipped; every
            // method below opens with the same guard.
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[943] >> 2) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 7547).isSupported) {
                    return;
                }
            }
            startDiskAnimation();
        }
    }

    /**
     * The paint starts as a translucent white fill (alpha 51), which is what shows on the disk
     * until a shader is set.
     */
    public SpectrumDrawTask() {
        animationState = AdAnimationState.DISK;
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint.setColor(Color.argb(51, 255, 255, 255));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setTextSize(30);
    }

    /**
     * Restores the disk image: it rebuilds the shader from scaledBitmap when that is usable,
     * otherwise from the default cover resource scaled to the disk size. The scaled default copy
     * is kept only inside the shader and is not stored in scaledBitmap.
     */
    private void applyDiskShader() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[985] >> 2) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7883).isSupported) {
                return;
            }
        }
        if (bitmapPaint == null) return;

        if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap.getWidth() > 0 && scaledBitmap.getHeight() > 0) {
            bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            return;
        }

        // Fallback path, taken only when the disk size is known and MainActivity.M() returns an
        // activity; otherwise the paint keeps whatever shader it had.
        int targetSize = config.getDiskSize();
        AppCompatActivity activity = MainActivity.M();
        if (targetSize > 0 && activity != null) {
            Bitmap raw = BitmapFactory.decodeResource(activity.getResources(), config.getDefaultCoverRes());
            if (raw != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(raw, targetSize, targetSize, false);
                // The full-size decode is only needed to build the scaled copy, so it is recycled
                // at once unless it already is the scaled copy.
                if (scaled != raw) {
                    raw.recycle();
                }
                if (scaled != null) {
                    BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    bitmapPaint.setShader(shader);
                }
            }
        }
    }

    /**
     * Plays a 1500 ms flip as two 750 ms steps in sequence: 0→90° speeding up, then 270→360°
     * slowing down. At 90° and 270° the disk is edge-on, so the shader swap in the first step's
     * end listener happens out of sight, and skipping 90–270° means the mirrored back face is
     * never drawn.
     */
    private void startDiskAnimation() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[984] >> 2) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7875).isSupported) {
                return;
            }
        }
        ValueAnimator firstAnim = ValueAnimator.ofFloat(0, 90f);
        firstAnim.setDuration(750);
        firstAnim.setInterpolator(new AccelerateInterpolator());
        firstAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[942] >> 3) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(animation, this, 7540).isSupported) {
                        return;
                    }
                }
                float value = (Float) animation.getAnimatedValue();
                rotationY = value;
            }
        });
        firstAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[942] >> 5) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(animation, this, 7542).isSupported) {
                        return;
                    }
                }
                // If the user has reset the Spectrum, let's return,and do nothing.
                if (cancelled) return;
                // Between the steps the state becomes AD2DISK90 and the disk image is put back, so
                // the second half turns the disk face into view.
                animationState = AdAnimationState.AD2DISK90;
                applyDiskShader();
            }
        });

        ValueAnimator secondAnim = ValueAnimator.ofFloat(270f, 360);
        secondAnim.setDuration(750);
        secondAnim.setInterpolator(new DecelerateInterpolator());
        secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[942] >> 6) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(animation, this, 7543).isSupported) {
                        return;
                    }
                }
                float value = (Float) animation.getAnimatedValue();
                rotationY = value;
            }
        });
        secondAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[942] >> 7) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(animation, this, 7544).isSupported) {
                        return;
                    }
                }
                // If the user has reset the Spectrum, let's return,and do nothing.
                if (cancelled) return;
                animationState = AdAnimationState.DISK;
            }
        });

        // Kept in a field so that reset can cancel a flip that is still running.
        transitionAnimator = new AnimatorSet();
        transitionAnimator.playSequentially(firstAnim, secondAnim);
        transitionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[940] >> 3) & 1) > 0) {
                    if (SwordProxy.proxyOneArg(animation, this, 7524).isSupported) {
                        return;
                    }
                }
                cancelled = true;
            }
        });
        transitionAnimator.start();
    }



    /**
     * 更新图片Bitmap
     */
    private void updateBitmapShader() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[948] >> 2) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7587).isSupported) {
                return;
            }
        }
        // Only runs while no colour has been taken from the image yet or no shader is set. A Palette result from
        // getDominantColor is fully opaque, so it never equals DEFAULT_COLOR (alpha 100); after
        // one success this block stops, and after a failure it retries on every draw.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && ((currentColor == DEFAULT_COLOR && !useDefaultColor) || bitmapPaint.getShader() == null)) {
            // oldColor lets onColorChanged fire only when extraction actually gives a different
            // colour.
            int oldColor = currentColor;
            if (currentColor == DEFAULT_COLOR && !useDefaultColor) {
                currentColor = getDominantColor(sourceBitmap);
            }

            if (oldColor != currentColor) {
                onColorChanged(currentColor);
            }

            // The shader is built lazily here when setBitmap could not build it, for example
            // because the disk size was still unknown when the bitmap arrived.
            if (bitmapPaint.getShader() == null) {
                int targetSize = config.getDiskSize();
                if (scaledBitmap == null && targetSize > 0) {
                    // A source that already has the disk size is used without copying.
                    if (sourceBitmap.getWidth() == targetSize && sourceBitmap.getHeight() == targetSize) {
                        scaledBitmap = sourceBitmap;
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetSize, targetSize, false);
                    }
                }
                bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }

        }
    }

    // Refreshes the disk alpha and rotation angle
    private void updateRotation(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[956] >> 6) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7655).isSupported) {
                return;
            }
        }
        // The disk alpha is reapplied on every render, so changes to the config alpha show on the
        // next frame.
        if (config != null) {
            bitmapPaint.setAlpha(config.getDiskAlpha());
        }
        if (playState == 1) { // 只有Play状态才进行旋转动画
            // The first playing frame only starts the clock; the angle keeps its current value
            // until the next call.
            if (startTime == 0) {
                startTime = System.currentTimeMillis(); //开始时间
            } else {
                // On resume, the pause length is added to startTime so the angle carries on from
                // where it stopped. For example, paused 5000 ms into a cycle for 3000 ms:
                // startTime moves 3000 ms later, elapsed time is still 5000 ms, and the angle
                // stays at 72°.
                if (pauseStartTime > 1) {
                    long duration = System.currentTimeMillis() - pauseStartTime;
                    startTime += duration;
                    pauseStartTime = 0;
                }
                rotationAngle = computeRotation();
            }
        }
    }


    /**
     * adjustSize runs first so a disk size exists before the check below; with no config or no
     * size, neither bars nor the paused hook are drawn this frame.
     */
    private void refreshFrame(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[948] >> 4) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7589).isSupported) {
                return;
            }
        }
        this.adjustSize();
        if (config == null || config.getDiskSize() < 1) return;
        if (playState == 1) {
            // Only the playing state produces a new in-between frame for drawBars; other states
            // hand control to onPaused instead.
            drawBars(this.interpolateBars());
        } else {
            onPaused();
        }
    }

    /**
     * 计算旋转角度，cycleDuration 为旋转 360° 所需的时间
     **/
    private float computeRotation() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[973] >> 6) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7791);
            if (result.isSupported) {
                return ((Float) result.result).floatValue();
            }
        }
        if (startTime > 0) {    // 当前周期内已经过的时间占比换算为角度
            // Example: 30000 ms elapsed gives 30000 mod 25000 = 5000, and 5000 / 25000 = 0.2,
            // which times 360 is 72°.
            return NumberUtils.safeDivideFloat(NumberUtils.safeRemainderFloat((System.currentTimeMillis() - startTime), cycleDuration), cycleDuration) * 360;
        }
        return 0;
    }

    public boolean isAnimating() {
        return animating;
    }


    /**
     * Keeps the hue of value, replaces saturation and value (brightness) with the given 0–1
     * numbers, and returns an opaque colour. For example, red with saturation 0.5 and value 1
     * becomes the light red 0xFFFF8080.
     */
    public static int withSaturationValue(int value, float saturation, float valueLight) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[975] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(value), Float.valueOf(saturation), Float.valueOf(valueLight)}, null, 7802);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        float[] hsv = new float[3];
        Color.colorToHSV(value,hsv);
        hsv[1] = saturation;
        hsv[2] = valueLight;
        return Color.HSVToColor(hsv);
    }

    /**
     * Copies only when both arrays exist and have the same length; otherwise it silently does
     * nothing and dest keeps its old contents.
     */
    private void copyArray(double[] src, double[] dest) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[976] >> 4) & 1) > 0) {
            if (SwordProxy.proxyMoreArgs(new Object[]{src, dest}, this, 7813).isSupported) {
                return;
            }
        }
        if (src != null && dest != null && src.length == dest.length) {
            System.arraycopy(src, 0, dest, 0, dest.length);
        }
    }

    private void drawOverlay(Canvas canvas) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[986] >> 3) & 1) > 0) {
            if (SwordProxy.proxyOneArg(canvas, this, 7892).isSupported) {
                return;
            }
        }
        if (this.animationState != AdAnimationState.AD) {
            AdAnimationState state = AdAnimationState.DISK2AD90;
        }
    }

    /**
     * Maps alpha 0–1 to 0–255, clamps it, and puts it in the top byte. For example, 0.5 becomes
     * 127 (127.5 truncated), so 0xFF336699 turns into 0x7F336699; 1.2 gives 306, which is clamped
     * to 255.
     */
    public static int withAlpha(float alpha, int color) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[982] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Float.valueOf(alpha), Integer.valueOf(color)}, null, 7861);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        int newAlpha = (int) (alpha * 255.0f);
        newAlpha = Math.min(255, Math.max(0, newAlpha));
        return color & 0xffffff | newAlpha << 24;
    }

    /**
     * Hook called with the new currentColor whenever setBitmap or updateBitmapShader changes it.
     */
    public void onColorChanged(int colorAndSaturation) {

    }

    /**
     * 重置配置，重新计算圆盘尺寸并按新尺寸缩放图片
     */
    public void resetConfig() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[983] >> 0) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7865).isSupported) {
                return;
            }
        }

        if (config == null) return;
        // The dirty flag is cleared first so that draw and setConfigAndRender do not call this
        // again for the same change; setting the disk size to 0 makes adjustSize compute it
        // afresh.
        config.clearDirty();
        config.setDiskSize(0);
        this.adjustSize();
        drawRadius = config.getDiskRadius() + radiusPadding;
        int targetSize = config.getDiskSize();
        // Rescales only when a scaled copy already exists and its size no longer matches; when
        // scaledBitmap is null, updateBitmapShader builds the copy lazily.
        if (sourceBitmap != null && scaledBitmap != null && !sourceBitmap.isRecycled() && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0 && targetSize > 0) {
            if (scaledBitmap.getWidth() != targetSize || scaledBitmap.getHeight() != targetSize) {
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetSize, targetSize, false);
                bitmapPaint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
        }
    }

    // 记录暂停开始的时间
    public void markPaused() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[982] >> 6) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7863).isSupported) {
                return;
            }
        }
        // Repeated calls keep the first pause time, so a long pause is measured from its start.
        if (pauseStartTime < 1) {
            pauseStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Sets playState exactly as setPlayState does; the two differ only in their log text.
     */
    public void changeState(int state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[974] >> 3) & 1) > 0) {
            if (SwordProxy.proxyOneArg(Integer.valueOf(state), this, 7796).isSupported) {
                return;
            }
        }
        LegacyLogger.info("SpectrumDrawTask", playState + "----->" + state + " , this is " + this);
        this.playState = state;

    }

    // Callback with the frequency values after each bar is computed
    public void onBarComputed(int index, double[] bars) {
    }

    // Draws the spectrum; called before the disk is drawn
    public abstract void onDraw(Canvas canvas);

    public void onIdle() {
    }

    //Draw Histogram
    public abstract void drawBars(double[] bars);

    /**
     * Called by refreshFrame on every render while playState is not 1.
     */
    public void onPaused() {
    }

    /**
     * The useDefault flag is stored even when the bitmap is rejected. Passing the same bitmap
     * again does nothing. Without a config or a disk size, only sourceBitmap is stored, and
     * updateBitmapShader later takes the colour and builds the shader.
     */
    public void setBitmap(Bitmap bitmap, boolean useDefault) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[974] >> 7) & 1) > 0) {
            if (SwordProxy.proxyMoreArgs(new Object[]{bitmap, Boolean.valueOf(useDefault)}, this, 7800).isSupported) {
                return;
            }
        }
        this.useDefaultColor = useDefault;
        if (bitmap == null || bitmap.isRecycled()) return;
        if (sourceBitmap == bitmap) return;
        this.sourceBitmap = bitmap;
        if (config == null) return;
        int targetSize = config.getDiskSize();
        if (targetSize > 0 && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
            int oldColor = currentColor;
            // With useDefault the colour falls back to DEFAULT_COLOR, and because useDefaultColor
            // is true, updateBitmapShader will not replace it later.
            if (!useDefault) {
                this.currentColor = getDominantColor(this.sourceBitmap);
            } else {
                this.currentColor = DEFAULT_COLOR;
            }
            if (oldColor != currentColor)
                onColorChanged(currentColor);
            if (sourceBitmap.getWidth() == targetSize && sourceBitmap.getHeight() == targetSize) {
                scaledBitmap = sourceBitmap;
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetSize, targetSize, false);
            }

            if (scaledBitmap != null && bitmapPaint != null) {
                BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(shader);
            }
        }

    }

    /**
     * A null config throws at getCoverUrl. When there is no cover URL, the default cover resource
     * is decoded and passed with useDefault true, so the disk shows it with the default tint.
     */
    public void setConfig(SpectrumConfig config) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[978] >> 2) & 1) > 0) {
            if (SwordProxy.proxyOneArg(config, this, 7827).isSupported) {
                return;
            }
        }
        this.config = config;
        if (TextUtils.isEmpty(config.getCoverUrl())) {    // 没有封面地址时使用默认的圆盘图片
            final AppCompatActivity activity = MainActivity.M();
            if (this.config.getDefaultCoverRes() > 0 && activity != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), this.config.getDefaultCoverRes());
                setBitmap(bitmap, true);
            }
        }
    }

    public void setPlayState(int state) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[978] >> 7) & 1) > 0) {
            if (SwordProxy.proxyOneArg(Integer.valueOf(state), this, 7832).isSupported) {
                return;
            }
        }
        LegacyLogger.info("SpectrumDrawTask", playState + "--setPlayState-->" + state + " , this is " + this);
        this.playState = state;
    }

    /**
     * Stores the value only; no shown method of this class reads it.
     */
    public void setAlpha(float alpha) {
        if (alpha != this.alpha) {
            this.alpha = alpha;
        }
    }

    /**
     * 更新频率数据：每隔 refreshInterval 次清零一次，否则进行预处理；targetBars 保存最新目标值，previousBars 保存上一次的目标值
     */
    public void updateBars(double[] cachedBars) {
        synchronized (this) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[976] >> 0) & 1) > 0) {
                if (SwordProxy.proxyOneArg(cachedBars, this, 7809).isSupported) {
                    return;
                }
            }
            // While paused, input is dropped completely: the counter, timing and frames all stay
            // frozen.
            if (playState == 2) {
                return;
            }

            frameCounter++;
            long currentTime = System.currentTimeMillis();
            // The counter is absolute and the interval is drawn again after each clear. For
            // example, with interval 34 the 34th update clears; if 31 is drawn next, the next
            // clear falls at update 62, the next multiple of 31.
            if (NumberUtils.safeRemainderLong(frameCounter, refreshInterval) == 0) {
                latestBars = clearBars();
                refreshInterval = random.nextInt(10) + 30;
            } else {
                latestBars = computeBars(cachedBars);
            }

            // An empty result leaves the timing and both stored frames unchanged.
            if (latestBars == null || latestBars.length <= 0) return;

            // 记录上一帧的时间差
            frameDeltaMs = currentTime - lastFrameTime;

            lastFrameTime = currentTime;

            // Later updates shift target into previous, then copy the new bars into target; a
            // result whose length differs from targetBars is not copied.
            if (targetBars != null) {
                copyArray(targetBars, previousBars);
                copyArray(latestBars, targetBars);
                return;
            }

            // On the first update, previous and target both get the same values, so interpolation
            // starts flat at those bars.
            targetBars = new double[latestBars.length];
            copyArray(latestBars, targetBars);
            if (previousBars == null) {
                previousBars = new double[latestBars.length];
            }
            copyArray(targetBars, previousBars);
        }
    }

    /**
     * Writes into point the spot at the given radius and angle (in degrees, measured from the
     * positive x axis) around the config centre, storing x through setWidth and y through
     * setHeight. Since screen y grows downward, angles go clockwise: radius 100 at 90° gives
     * (centerX, centerY + 100).
     */
    public void setCirclePoint(RectBounds point, double radius, float angle) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[980] >> 1) & 1) > 0) {
            if (SwordProxy.proxyMoreArgs(new Object[]{point, Double.valueOf(radius), Float.valueOf(angle)}, this, 7842).isSupported) {
                return;
            }
        }
        double centerX = config.getCenterX();
        double angleRad = (angle * Math.PI) / 180;
        float x = (float) (centerX + (radius * Math.cos(angleRad)));
        float y = (float) (config.getCenterY() + radius * Math.sin(angleRad));
        point.setWidth(x);
        point.setHeight(y);
    }

    /**
     * Returns the same shared buffer that computeBars fills, resized to barCount if needed and
     * zeroed.
     */
    public double[] clearBars() {

        if (cachedBars == null || cachedBars.length != barCount) {
            cachedBars = new double[barCount];
        }

        for (int i = 0; i < barCount; i++) {
            cachedBars[i] = 0;
        }

        return cachedBars;
    }

    /**
     * Renders one bar frame under the lock: reapplies a dirty config, draws bars or calls the
     * paused hook, then advances the spin so the new angle shows on the next draw.
     */
    public void setConfigAndRender(SpectrumConfig config) {
        synchronized (this) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[946] >> 1) & 1) > 0) {
                if (SwordProxy.proxyOneArg(config, this, 7570).isSupported) {
                    return;
                }
            }
            this.config = config;
            if (config != null && config.isDirty()) {
                resetConfig();
            }
            refreshFrame();
            updateRotation();
        }

    }

    /**
     * Runs only when the config has a height and no disk size yet. Example: panel 1000×600 and
     * height 500 give width limit 660, panel height limit 396 and view limit 425; the smallest,
     * 396, becomes the disk size.
     */
    public void adjustSize() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[956] >> 3) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7652).isSupported) {
                return;
            }
        }
        if (config != null && config.getHeight() > 0 && config.getDiskSize() < 1) {
            // 取面板宽高的 0.66 倍与视图高度的 0.85 倍中的最小值
            float widthLimit = config.getPanelWidth() * 0.66f;
            config.getHeight();
            float heightLimit = config.getPanelHeight() * 0.66f;
            float viewLimit = config.getHeight() * 0.85f;
            if (!(heightLimit < viewLimit)) {
                heightLimit = viewLimit;
            }
            if (!(heightLimit > widthLimit)) {
                widthLimit = heightLimit;
            }
            float unitMin = !(widthLimit > viewLimit) ? widthLimit : viewLimit;
            config.setDiskSize((int) unitMin);
        }

    }

    /**
     * Order matters: flags and state go back to the plain disk first, then the pending restart and
     * both animators are stopped (cancelling fires the set's cancel listener, which sets
     * cancelled), and finally the disk image is restored.
     */
    public void reset() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[986] >> 0) & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 7889).isSupported) {
                return;
            }
        }
        animating = false;
        animationState = AdAnimationState.DISK;
        rotationY = 0;

        if (restartTask != null) {
            App.getMainHandler().removeCallbacks(restartTask);
        }

        if (pendingAnimator != null) {
            if (pendingAnimator.isRunning()) {
                pendingAnimator.cancel();
            }
            pendingAnimator = null;
        }
        if (transitionAnimator != null) {
            if (transitionAnimator.isRunning()) {
                transitionAnimator.cancel();
            }
            transitionAnimator = null;
        }

        applyDiskShader();
    }

    /**
     * Blends previous and target linearly by how much of the last update gap has passed. For
     * example, previous 2, target 6, frameDeltaMs 40 and 20 ms elapsed give ratio 0.5 and the
     * value 4. The ratio is capped at 1, so bars hold at the target until new data arrives.
     */
    public double[] interpolateBars() {

        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[980] >> 3) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7844);
            if (result.isSupported) {
                return (double[]) result.result;
            }
        }

        // The output buffer is reused and zeroed, so when no frames exist yet the caller gets all
        // zeros.
        if (outputBars == null) {
            outputBars = new double[barCount];
        } else {
            Arrays.fill(outputBars, 0);
        }

        if (targetBars == null || previousBars == null) {
            return outputBars;
        }

        long currentTime = System.currentTimeMillis();
        // A new update since the last call restarts the tween from time 0.
        if (lastFrameCounter == 0 || lastFrameCounter != frameCounter) {
            interpolationTime = 0;
            lastFrameCounter = frameCounter;
        } else {
            interpolationTime += (float) (currentTime - lastUpdateTime);
        }

        lastUpdateTime = currentTime;
        float ratio = NumberUtils.safeDivideFloat(interpolationTime, frameDeltaMs);
        if (ratio > 1) ratio = 1;
        try {
            for (int i = 0; i < barCount; i++) {
                outputBars[i] = previousBars[i] + (targetBars[i] - previousBars[i]) * ratio;
            }
        } catch (Exception e) {
        }

        // The returned array is smoothedBars, computed from outputBars by SpectrumUtils.smooth.
        if (!smoothing) return outputBars;
        if (smoothedBars == null || smoothedBars.length != barCount) {
            smoothedBars = new double[barCount];
        }
        // 设置了smoothBars之后，绘制时用smoothed结果画图
        SpectrumUtils.smooth(outputBars, smoothedBars, outputBars.length);
        return smoothedBars;

    }

    /**
     * In windowed mode each bar takes the maximum of a window of inputs, then gain and cap. For
     * example, 512 inputs and 128 bars give stride 4; bar 10 centres on input 40 with window 38 to
     * 42, so it takes the maximum of inputs 38 to 41. With fewer inputs than bars, stride is 1,
     * bar i is input i, and bars past the end of the input are 0 (for example, 64 inputs leave
     * bars 64–127 at 0).
     */
    public double[] computeBars(double[] bars) {

        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[977] >> 1) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bars, this, 7818);
            if (result.isSupported) {
                return (double[]) result.result;
            }
        }

        if (windowed) {
            if (cachedBars == null || cachedBars.length != barCount) {
                cachedBars = new double[barCount];
            }

            double stride = 1d;
            if (bars.length > barCount) {
                stride = NumberUtils.safeDivideInt(bars.length, barCount);
            }

            for (int i = 0; i < barCount; i++) {
                int index = (int) (i * stride);
                int start = (int) Math.round(index - stride / 2);
                if (start < 0) start = 0;
                int end = (int) Math.round(index + stride / 2);
                if (end > bars.length - 1) {
                    end = bars.length - 1;
                }
                if (index < bars.length) {
                    double tempMax = bars[index];
                    while (start < end) {
                        if (bars[start] > tempMax) {
                            tempMax = bars[start];
                        }
                        start++;
                    }
                    if (config != null && config.getGain() > 1f) {
                        // 按配置的增益放大
                        tempMax *= config.getGain();
                    }
                    if (maxLevel > 0) {
                        tempMax = Math.min(maxLevel, tempMax);
                    }
                    cachedBars[i] = tempMax;
                } else {
                    cachedBars[i] = 0;
                }

                onBarComputed(i, cachedBars);
            }

            return cachedBars;
        } else {

            // 按配置的增益放大
            if (config != null && config.getGain() > 1f) {
                if (cachedBars == null || cachedBars.length != bars.length) {
                    cachedBars = new double[bars.length];
                }
                double realGainFactor = config.getGain();
                for (int i = 0; i < bars.length; i++) {
                    cachedBars[i] = bars[i] * realGainFactor;
                    if (maxLevel > 0) {
                        cachedBars[i] = Math.min(maxLevel, cachedBars[i]);
                    }
                }
                return cachedBars;
            }
            return bars;
        }

    }

    /**
     * Fixed order: take the config, reapply it if dirty, stop while the disk size is unknown (only
     * refreshFrame computes it), then ensure shader and colour, draw the subclass spectrum, and
     * draw the disk last.
     */
    public final void draw(Canvas canvas, SpectrumConfig config) {
        synchronized (this) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[946] >> 2) & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{canvas, config}, this, 7571).isSupported) {
                    return;
                }
            }
            this.config = config;
            if (config != null && config.isDirty()) {
                resetConfig();
            }
            if (this.config == null || this.config.getDiskSize() < 1) return;
            updateBitmapShader();
            this.onDraw(canvas);
            drawDisk(canvas);
        }
    }

    /**
     * Both radius and width are distances from the centre along the same angle, so the segment
     * runs outward from radius to width. For example, 100, 140 and 0° give (cx+100, cy) to
     * (cx+140, cy).
     */
    public RectBounds computeLine(double radius, double width, float angle) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[979] >> 5) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Double.valueOf(radius), Double.valueOf(width), Float.valueOf(angle)}, this, 7838);
            if (result.isSupported) {
                return (RectBounds) result.result;
            }
        }
        double offsetX = config.getCenterX();
        double angleRad = (angle * Math.PI) / 180;
        float x = (float) (offsetX + (radius * Math.cos(angleRad)));
        float y = (float) (config.getCenterY() + radius * Math.sin(angleRad));
        float xEnd = (float) (config.getCenterX() + (width * Math.cos(angleRad)));
        float yEnd = (float) (config.getCenterY() + width * Math.sin(angleRad));
        return new RectBounds(x, y, xEnd, yEnd);
    }

    /**
     * The camera turns the disk about the vertical axis by rotationY; the perspective terms are
     * divided by density so the depth effect does not grow with pixel density, and the pre/post
     * translations make the turn pivot on the config centre instead of the canvas origin.
     */
    public void drawDisk(Canvas canvas) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[957] >> 1) & 1) > 0) {
            if (SwordProxy.proxyOneArg(canvas, this, 7658).isSupported) {
                return;
            }
        }
        if (matrix == null) matrix = new Matrix();
        float diameter = config.getDiskRadius();

        canvas.save();

        camera.save();
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        camera.restore();

        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MPERSP_0] /= density;
        values[Matrix.MPERSP_1] /= density;
        matrix.setValues(values);

        matrix.preTranslate(-config.getCenterX(), -config.getCenterY());
        matrix.postTranslate(config.getCenterX(), config.getCenterY());
        canvas.concat(matrix);

        // Shifts the origin so that a square twice the value named diameter is centred on the
        // config centre; the circle and the spin then use (diameter, diameter) as their centre.
        canvas.translate(config.getCenterX() - diameter, config.getCenterY() - diameter);

        if (this.animationState == AdAnimationState.DISK2AD90 || this.animationState == AdAnimationState.AD) {
            canvas.rotate(0, diameter, diameter);
        }
        else {
            canvas.rotate(rotationAngle, diameter, diameter);
        }

        canvas.drawCircle(diameter, diameter, diameter, bitmapPaint);
        this.drawOverlay(canvas);
        canvas.restore();
    }

    /**
     * A custom colour wins outright. Otherwise the swatch is chosen from dominant, then muted,
     * then vibrant, then the first non-null one, and remapped into a soft, bright, opaque tint:
     * near-grey (saturation below 0.02) stays grey, other saturation maps to 0.08–0.71, and value
     * maps to 0.65–0.87. For example, saturation 0.5 and value 0.2 become 0.395 and 0.694.
     */
    public int getDominantColor(Bitmap bitmap) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[975] >> 4) & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bitmap, this, 7805);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
        }
        if (customColor != DEFAULT_COLOR) {
            return customColor;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            LegacyLogger.info("getColor", "--getColor---bmp is " + (bitmap == null ? "null" : " Recycled:" + bitmap.isRecycled()));
            return DEFAULT_COLOR;
        }
        int color = DEFAULT_COLOR;
        try {
            Palette palette = Palette.from(bitmap).generate();
            if (palette == null) {
                return color;
            }

            Palette.Swatch swatch = palette.getDominantSwatch();
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
            }
            if (swatch == null) {
                for (Palette.Swatch candidate : palette.getSwatches()) {
                    if (swatch == null && candidate != null) {
                        swatch = candidate;
                    }
                }
            }
            if (swatch == null) {
                LegacyLogger.info("getColor", "--getColor---swatch is null");
                return DEFAULT_COLOR;
            }
            float[] hsv = new float[3];
            color = swatch.getRgb();
            Color.colorToHSV(color, hsv);
            if (hsv[1] < 0.02f) {
                hsv[1] = 0.0f;
            } else {
                hsv[1] = (hsv[1] * 0.63f) + 0.08f;
            }
            hsv[2] = (hsv[2] * 0.22f) + 0.65f;
            return Color.HSVToColor(hsv);
        } catch (Exception ex) {
            KwLogger.errorWithThrowable("SpectrumDrawTask", " m:getColor ", ex);
            return DEFAULT_COLOR;
        }
    }

    /**
     * Returns the value last set by setPlayState or changeState.
     */
    public int getPlayState() {
        return this.playState;
    }
}
