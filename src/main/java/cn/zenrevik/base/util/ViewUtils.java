/*
 * Applies one setting to many views at once and checks whether a view is visible. Each method
 * first tests its own bit in SwordSwitches.switches1. When that bit is set and SwordProxy reports
 * the call as supported, the method returns at once without touching any view, and isViewVisible
 * returns the proxy's result. Otherwise every non-null view in the varargs array gets the setting,
 * and an empty array returns early.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ViewUtils {

	public static boolean isViewVisible(View view) {
		byte[] switches1 = SwordSwitches.switches1;
		// The proxy result is unboxed as a Boolean and returned in place of the local check.
		if (switches1 != null && (switches1[141] >> 6 & 1) > 0) {
			SwordProxyResult swordproxyresult = SwordProxy.proxyOneArg(view,
					null, 1135);
			if (swordproxyresult.isSupported)
				return ((Boolean) swordproxyresult.result).booleanValue();
		}
		// Only the view's own flag is checked, so a VISIBLE view inside a hidden parent still
		// counts as visible; null, INVISIBLE and GONE all give false.
		if (view != null && view.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	public static void setSkinBackground(int drawableResId, View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[135] >> 3 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { drawableResId,
						views }, null, 1084).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			// The drawable is looked up from SkinManager separately for each non-null view.
			if (view != null) {
				view.setBackground(SkinManager.getInstance().getDrawable(
						drawableResId));
			}
		}
	}

	public static void setBackground(Drawable drawable, View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[134] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { drawable, views },
						null, 1080).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				// The same Drawable object is set on every view.
				view.setBackground(drawable);
			}
		}
	}

	public static void setBackgroundColor(final int color, final View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[134] >> 1 & 1) > 0) {
			final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs( new Object[] { color,  views }, (Object)null, 1074);
			if (proxyRet.isSupported) {
				return;
			}
		}
		if (views.length == 0) {
			return;
		}
		for (final View view : views) {
			if (view != null) {
				// color is an ARGB color value, not a resource id.
				view.setBackgroundColor(color);
			}
		}
	}

	public static void setBackgroundResource(int resId, View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[140] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { resId, views },
						null, 1128).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				// resId is a drawable resource that each view loads itself, without going through
				// SkinManager.
				view.setBackgroundResource(resId);
			}
		}
	}

	public static void setViewsEnabled(boolean enabled, View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[139] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { enabled, views },
						null, 1114).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setEnabled(enabled);
			}
		}
	}

	/**
	 * Has the same effect as setViewsEnabled; only the switch bit and the proxy id differ.
	 */
	public static void setViewsEnabledChecked(final boolean enabled,
			final View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[138] >> 4 & 1) > 0) {
			final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(
					new Object[] { enabled, views }, (Object) null, 1109);
			if (proxyRet.isSupported) {
				return;
			}
		}
		if (views.length == 0) {
			return;
		}
		for (final View view : views) {
			if (view != null) {
				view.setEnabled(enabled);
			}
		}
	}

	public static void setHintTextColor(@ColorInt final int color, final TextView... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[127] >> 3 & 1) > 0) {
			final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(
					new Object[] { color, views }, (Object) null, 1020);
			if (proxyRet.isSupported) {
				return;
			}
		}
		if (views.length == 0) {
			return;
		}
		for (final TextView view : views) {
			if (view != null) {
				// Changes only the hint color; setTextColor handles the text color.
				view.setHintTextColor(color);
			}
		}
	}

	public static void setImageBitmap(Bitmap bitmap, ImageView... imageViews) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[136] >> 6 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { bitmap, imageViews },
						null, 1095).isSupported) {
			return;
		}
		if (imageViews.length == 0) {
			return;
		}
		for (ImageView imageView : imageViews) {
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public static void setImageSkinDrawable(int drawableResId,
			ImageView... imageViews) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[132] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(
						new Object[] { drawableResId, imageViews }, null,
						1064).isSupported) {
			return;
		}
		if (imageViews.length == 0) {
			return;
		}
		for (ImageView imageView : imageViews) {
			if (imageView != null) {
				// Each non-null ImageView gets the drawable that SkinManager returns at that
				// moment.
				imageView.setImageDrawable(SkinManager.getInstance()
						.getDrawable(drawableResId));
			}
		}
	}

	public static void setImageDrawable(Drawable drawable,
			ImageView... imageViews) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[131] >> 6 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { drawable,
						imageViews }, null, 1055).isSupported) {
			return;
		}
		if (imageViews.length == 0) {
			return;
		}
		for (ImageView imageView : imageViews) {
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

	public static void setImageResource(int resId, ImageView... imageViews) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[137] >> 4 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { resId, imageViews },
						null, 1101).isSupported) {
			return;
		}
		if (imageViews.length == 0) {
			return;
		}
		for (ImageView imageView : imageViews) {
			if (imageView != null) {
				imageView.setImageResource(resId);
			}
		}
	}

	public static void setIncludeFontPadding(boolean includeFontPadding,
			View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[140] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { includeFontPadding,
						views }, null, 1122).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			// Nulls and views that are not TextViews are skipped without error.
			if (view instanceof TextView) {
				((TextView) view).setIncludeFontPadding(includeFontPadding);
			}
		}
	}

	public static void setLayoutParams(ViewGroup.LayoutParams params,
			final View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[125] >> 1 & 1) > 0) {
			final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(
					new Object[] { params, views }, (Object) null, 1002);
			if (proxyRet.isSupported) {
				return;
			}
		}
		if (views.length == 0) {
			return;
		}

		// Null params leave every view unchanged; otherwise the one params object is set on all
		// the views.
		for (final View view : views)
			if ((view != null) && (params != null))
				view.setLayoutParams(params);
	}

	public static void setOnClickListener(View.OnClickListener onClickListener,
			View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[124] >> 3 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { onClickListener,
						views }, null, 996).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			// A null listener leaves any existing listener in place rather than clearing it.
			if (view != null && onClickListener != null) {
				view.setOnClickListener(onClickListener);
			}
		}
	}

	public static void setTextResource(int resId, TextView... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[128] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[] { resId, views },
						null, 1026).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (TextView view : views) {
			if (view != null) {
				// Passing resId selects the setText(int) overload, which loads the string
				// resource.
				view.setText(resId);
			}
		}
	}

	public static void setText(CharSequence text, TextView... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[129] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[] { text, views }, null, 1036).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (TextView view : views) {
			if (view != null) {
				view.setText(text);
			}
		}
	}

    public static void setTextColor(@ColorInt int color, TextView... views) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[126] >> 5 & 1) > 0) {
            // The color is boxed explicitly before it goes into the proxy's argument array.
            SwordProxyResult swordproxyresult = SwordProxy.proxyMoreArgs(new Object[] { Integer.valueOf(color), views }, null, 1014);
            if (swordproxyresult.isSupported) return;
        }
        if (views.length == 0)
            return;
        TextView atextview[] = views;
        int i = atextview.length;
        for (int j = 0; j < i; j++) {
            TextView view = atextview[j];
            if (view != null)
                view.setTextColor(color);
        }

    }

	public static void setVisibility(int visibility, View... views) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[135] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(
						new Object[] { visibility, views }, null, 1088).isSupported) {
			return;
		}
		if (views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				// The value is passed straight to each view and is expected to be View.VISIBLE,
				// INVISIBLE or GONE.
				view.setVisibility(visibility);
			}
		}
	}

}
