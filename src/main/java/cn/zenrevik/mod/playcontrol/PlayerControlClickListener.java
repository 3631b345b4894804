/*
 * Forwards each click on any view it is set on to the VerticalPlayController given at
 * construction, calling handleClick with that same view.
 */
package cn.zenrevik.mod.playcontrol;

import android.view.View;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final VerticalPlayController panel;

    public PlayerControlClickListener(VerticalPlayController verticalPlayController) {
        this.panel = verticalPlayController;
    }

    @Override
    public final void onClick(View view) {
        this.panel.handleClick(view);
    }
}
