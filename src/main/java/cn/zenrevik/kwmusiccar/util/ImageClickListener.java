/*
 * Turns a View click into a call to the static DialogImpl.handleCheckBoxClick, passing along the
 * dialog and ImageView captured at construction together with the clicked view.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.View;
import android.widget.ImageView;

public final class ImageClickListener implements View.OnClickListener {
	public ImageClickListener(DialogImpl dialog, ImageView imageView) {
		this.dialog = dialog;
		this.imageView = imageView;
	}

	@Override
	public final void onClick(View it) {
		DialogImpl.handleCheckBoxClick(this.dialog, this.imageView, it);
	}

	public final DialogImpl dialog;
	public final ImageView imageView;
}
