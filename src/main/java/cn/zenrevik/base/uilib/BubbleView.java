/*
 * Draws a RelativeLayout's background as a filled rectangle joined to a triangular leg, styled
 * from XML attributes. The constructor runs init, which reads the attributes, prepares a shadowed
 * fill paint and an unshadowed gradient paint, builds the leg triangle once in local coordinates
 * and pads the children inside the bubble. At each onDraw the rectangle and the leg are drawn with
 * the fill paint, then again slightly shrunk with the gradient paint. The leg is placed by
 * createLegMatrix from the orientation, position and mode stored by setLegParams. Each method
 * first offers its call to SwordProxy and returns early, or returns the proxy's result, when the
 * proxy reports the call supported.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Layout drawn as a rectangular bubble with a triangular leg on one side.
 */
public class BubbleView extends RelativeLayout {

	private final Path bubblePath = new Path();
	private final Path legPath = new Path();
	private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
	private Paint gradientPaint = null;
	
	/**
	 * Requested leg position along its edge; createLegMatrix never places the leg closer than
	 * legOffset to the start of the edge, so the 0.75 default resolves to legOffset.
	 */
	private float legPosition = 0.75f;
	private int legMode = 0;
	private BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;
	
	public int padding = 30;
	public int legWidth = 30;	
	public float strokeWidth = 2f;
	public float cornerRadius = 8f;
	public int gradientColor = 0xFFFFFFFF;
	public int shadowColor = Color.argb(100, 0, 0, 0);
	
	/**
	 * The initializer sees the defaults, giving 30 + 30 = 60; init recomputes it once padding and
	 * legWidth may have come from XML.
	 */
	public float legOffset = padding + legWidth;
	
	public enum BubbleLegOrientation {
		TOP, LEFT, RIGHT, BOTTOM, NONE
	};
	
	public BubbleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[74] >> 5 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{context, attrs}, this, 598).isSupported) {
			return;
		}
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bubble);
			try
			{
				padding = a.getDimensionPixelSize(4, padding);
				shadowColor = a.getInt(5, shadowColor);
				legWidth = a.getDimensionPixelSize(3, legWidth);
				// Recomputed here because the field initializer ran before the XML values were
				// read.
				legOffset = padding + legWidth;
				strokeWidth = a.getFloat(2, strokeWidth);
				cornerRadius =a.getFloat(1, cornerRadius);
				gradientColor = a.getInt(0, gradientColor);
			}
			finally
			{
				if (a != null)
					a.recycle();
			}
		}
		fillPaint.setColor(shadowColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeCap(Paint.Cap.BUTT);
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeWidth(strokeWidth);
		fillPaint.setStrokeJoin(Paint.Join.MITER);
		// The rectangle is added with zero corner radii, so rounding comes from this effect, which
		// gradientPaint also inherits through the copy constructor.
		fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));			
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Shadow layers on shapes need a software layer on hardware-accelerated views; the
			// later call replaces this layer paint with gradientPaint.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
		}
			
		gradientPaint = new Paint(fillPaint);
		gradientPaint.setColor(gradientColor);
		// Both gradient stops are gradientColor, so the shader paints one colour between y=0 and
		// y=200 and clamps that colour beyond.
		Shader shader = new LinearGradient(100, 0, 100, 200, gradientColor, gradientColor, Shader.TileMode.CLAMP);
		gradientPaint.setShader(shader);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);

		// The shadow is added after gradientPaint was copied, so only the fill pass casts it.
		fillPaint.setShadowLayer(2.0f, 2.0f, 5.0f, shadowColor);
		buildLegPath();
		setPadding(padding, padding, padding, padding);
	}

	private Matrix createLegMatrix(float w, float h) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[78] >> 1 & 1) > 0)
		{
			SwordProxyResult res = SwordProxy.proxyMoreArgs(new Object[]{w, h}, this, 626);
			if(res.isSupported) return (Matrix) res.result;
		}
		// Example with w=300, h=200, legOffset=60 and legPosition=0.75: pos=60 and
		// clampedPos=min(60,140)=60, so a LEFT leg sits at (0,60).
		float pos = Math.max(legPosition, legOffset);
		float clampedPos = Math.min(pos, h - legOffset);
		
		Matrix matrix = new Matrix();		
		float x = 0, y = 0;
		
		// mode 1 measures the leg position from the right edge
		switch (legOrientation) {
		case TOP:
			// For TOP and BOTTOM, mode 1 counts from the right; with the numbers above, mode 0
			// gives x=min(60,240)=60 and mode 1 gives x=min(240,240)=240.
			x = (legMode == 1) ? Math.min(w - pos, w - legOffset) : Math.min(pos, w - legOffset);
			y = 0;
			// Rotation is applied before translation, so the triangle turns about its apex at the
			// origin before the apex is moved onto the edge.
			matrix.postRotate(90f);
			break;
		case RIGHT:
			x = w;
			y = Math.min(pos, h - legOffset);
			matrix.postRotate(180f);
			break;
		case BOTTOM:
			x = (legMode == 1) ? Math.min(w - pos, w - legOffset) : Math.min(pos, w - legOffset);
			y = h;
			matrix.postRotate(270f);
			break;
		case LEFT:
		default:
			x = 0f;
			y = clampedPos;
			break;
		}
		matrix.postTranslate(x, y);
		return matrix;
	}
	
	private void buildLegPath() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[77] >> 3 & 1) > 0)
		{
			SwordProxyResult res = SwordProxy.proxyOneArg(null, this, 620);
			if(res.isSupported) return;
		}
		// build the bubble leg
		legPath.moveTo(0f, 0f);
		// With padding 30 the triangle is (0,0), (45,-20), (45,20): the apex is at the origin and
		// the base lies along +x, so an unrotated leg points out past the rectangle's left side.
		legPath.lineTo(padding * 1.5f, -padding / 1.5f);
		legPath.lineTo(padding * 1.5f, padding / 1.5f);
		legPath.close();
	}
	
	public void setLegParams(BubbleLegOrientation orientation, float pos, int mode)
	{
		// set the leg orientation, position and mode
		legPosition = pos;
		// Nothing is recomputed here; the values take effect the next time onDraw runs.
		legOrientation = orientation;
		legMode = mode;
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[79] >> 6 & 1) > 0)
		{
			SwordProxyResult res = SwordProxy.proxyOneArg(canvas, this, 639);
			if(res.isSupported) return;
		}
		// create the bubble path
		float w = canvas.getWidth();
		float h = canvas.getHeight();		
		// Clears the previous frame's shapes before the path is rebuilt.
		bubblePath.rewind();
		
		// The rectangle is inset by padding on every side, leaving room outside it for the leg and
		// the shadow.
		bubblePath.addRoundRect(
				new RectF(padding, padding, w - padding, h - padding),
				0, 
				0,
		        Path.Direction.CW);
		
		bubblePath.addPath(legPath, createLegMatrix(w, h));	
		canvas.drawPath(bubblePath, fillPaint);
		
		// Example: w=300 and strokeWidth=2 give sx=298/300; scaling about the centre insets the
		// second pass by about one pixel per side, so the fill pass shows around it as an outline.
		float sx = (w - strokeWidth) / w;	
		float sy = (h - strokeWidth) / h;			
		canvas.scale(sx, sy, w / 2.0f, h / 2.0f);		
		canvas.drawPath(bubblePath, gradientPaint);
	}
	
}
