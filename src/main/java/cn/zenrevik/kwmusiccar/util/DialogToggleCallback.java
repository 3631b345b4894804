/*
 * Adapts OptionDialog.ChangeListener by forwarding each checked-state change, with the callback
 * and Function0 listener given at construction, to the static DialogImpl.notifyCheckChanged.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.kwmusiccar.ui.dialog.OptionDialog;

public final class DialogToggleCallback implements OptionDialog.ChangeListener {
	public DialogToggleCallback(OptionDialog.ChangeListener callback, kotlin.jvm.functions.Function0 listener) {
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public final void onChanged(boolean checked) {
		// The stored callback and listener travel with every event, so one DialogImpl routine can
		// serve many dialogs without this class holding dialog state.
		DialogImpl.notifyCheckChanged(this.callback, this.listener, checked);
	}

	public final OptionDialog.ChangeListener callback;
	public final kotlin.jvm.functions.Function0 listener;
}
