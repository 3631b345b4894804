/*
 * Builds a confirm dialog that offers a switch to the system-recommended sound quality when
 * playback stutters, with an extra checkbox row for switching automatically. The dialog is built
 * while the object is constructed, and show only displays it if the activity is not finishing. A
 * button click records whether the user confirmed, reports that and the checkbox state through
 * onResult, and then dismisses. Dismissal reports the same pair again through onDismiss. reset
 * reloads the checkbox default and clears the confirmation so the instance can be shown again.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.dialog.OptionDialog
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.mod.skin.SkinManager

/**
 * @Description: 弱网强制切换弹窗-自实现弹窗
 */
@SuppressLint("un_safe_cast_issue")
class DialogImpl(private val activity: Activity) {

    interface ResultCallback {
        fun onResult(confirm: Boolean, autoChange: Boolean)
        fun onDismiss(confirm: Boolean, autoChange: Boolean)
    }

    private var callback: ResultCallback? = null
    private var userConfirmed = false
    /**
     * Read from config when the object is created, defaulting to true when no value is stored; the
     * checkbox starts from this value.
     */
    private var autoSwitch: Boolean = ConfMgr.getBoolean(
        "",
        "key_weak_net_downgrade_play_quality_auto",
        true
    )

    fun setCallback(callback: ResultCallback?) {
        this.callback = callback
    }

    fun show() {
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Property initializers run in declaration order, so callback, userConfirmed and autoSwitch
     * already hold values when this builder runs and reads autoSwitch.
     */
    private val dialog: Dialog =
        DialogUtils.showConfirmDialog(
            activity,
            "",
            "播放卡顿，试试系统推荐音质",
            "立即切换",
            "取消",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                    // -1 and -2 are DialogInterface's positive and negative buttons; any other
                    // value is ignored and leaves the dialog open.
                    when (which) {
                        -1 -> {
                            // onResult fires before dismiss, so the caller hears the choice first;
                            // dismiss then triggers the dismiss listener, which sends
                            // onDismiss(true, autoSwitch).
                            userConfirmed = true
                            callback?.onResult(true, autoSwitch)
                            dialogInterface?.dismiss()
                        }

                        -2 -> {
                            userConfirmed = false
                            callback?.onResult(false, autoSwitch)
                            dialogInterface?.dismiss()
                        }
                    }
                }
            }).apply {
            // The checkbox row is inflated separately and added into the dialog's dlg_root
            // container below.
            val layout = View.inflate(activity, R.layout.layout_dialog_check_box, null)
            val checkImg = layout.findViewById<ImageView>(R.id.dialog_check_box_image)!!
            val tvCheckDes = layout.findViewById<TextView>(R.id.dialog_check_box_text)!!
            tvCheckDes.text = "网络信号弱时，自动切换至系统推荐音质"
            checkImg.setSelected(autoSwitch)
            // Picks the deep or shallow drawable and text color from SkinManager's current mode,
            // so the row matches the active skin.
            fun autoSkin() {
                if (SkinManager.getInstance().isDeepMode) {
                    ViewUtils.setImageSkinDrawable(
                        R.drawable.select_batch_operation_deep_selector,
                        checkImg
                    )
                    ViewUtils.setTextColor(
                        activity.resources.getColor(R.color.deep_text),
                        tvCheckDes
                    )
                } else {
                    ViewUtils.setImageSkinDrawable(
                        R.drawable.select_batch_operation_selector,
                        checkImg
                    )
                    ViewUtils.setTextColor(
                        activity.resources.getColor(R.color.shallow_text),
                        tvCheckDes
                    )
                }
            }
            // The whole row acts as the toggle; it flips only the in-memory autoSwitch and does
            // not write it back to config here.
            layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    autoSwitch = !autoSwitch
                    checkImg.setSelected(autoSwitch)
                }
            })
            // If the dialog has no dlg_root, the row is never shown, but the listeners and
            // skinning below are still set up.
            val dlgRoot = findViewById<LinearLayout>(R.id.dlg_root)
            dlgRoot?.visibility = View.VISIBLE
            dlgRoot?.addView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            // For an OptionDialog, the existing change listener is wrapped: it is still called
            // first, and then the row is recolored.
            if (this is OptionDialog) {
                val oldListener = this.listener
                this.listener = OptionDialog.ChangeListener { it ->
                    oldListener?.onChanged(it)
                    autoSkin()
                }
            }
            autoSkin()
            // Runs on every dismissal, including an outside touch that never reaches onResult;
            // userConfirmed then keeps its prior value, which is false after init or reset.
            setOnDismissListener {
                callback?.onDismiss(userConfirmed, autoSwitch)
            }
            this.setCanceledOnTouchOutside(true)
        }

    fun dismissIfShowing() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun isDialogShowing(): Boolean = dialog.isShowing

    fun reset() {
        // Reloads the stored default, dropping any toggle made during the last showing.
        autoSwitch = ConfMgr.getBoolean(
            "",
            "key_weak_net_downgrade_play_quality_auto",
            true
        )
        userConfirmed = false
    }

    /** Entries for the Java listeners (DialogClickForwarder and the others); they act as the dialog's own listeners. */
    companion object {
        /** -1 confirms and -2 declines: the choice is recorded and reported, then the dialog closes. */
        @JvmStatic
        fun handleButtonClick(impl: DialogImpl, dialog: DialogInterface?, which: Int) {
            // Matches the inline button listener: -1 stores true, -2 stores false, and any other
            // value does nothing.
            if (which == -1 || which == -2) {
                impl.userConfirmed = which == -1
                impl.callback?.onResult(impl.userConfirmed, impl.autoSwitch)
                dialog?.dismiss()
            }
        }

        @JvmStatic
        fun handleDismiss(impl: DialogImpl, dialog: DialogInterface?) {
            impl.callback?.onDismiss(impl.userConfirmed, impl.autoSwitch)
        }

        /** Passes the change to the earlier listener, then recolors the checkbox row. */
        @JvmStatic
        fun notifyCheckChanged(oldListener: OptionDialog.ChangeListener?, autoSkin: () -> Unit, checked: Boolean) {
            oldListener?.onChanged(checked)
            autoSkin()
        }

        @JvmStatic
        fun handleCheckBoxClick(impl: DialogImpl, checkImg: ImageView, view: View?) {
            impl.autoSwitch = !impl.autoSwitch
            checkImg.setSelected(impl.autoSwitch)
        }
    }
}
