/*
 * Shows a title, a message and two buttons. The negative button only dismisses, while the positive
 * one dismisses and then runs a re-login callback. Companion.show builds the dialog, attaches the
 * callback and shows it. show() registers a connection observer once and sets a flag shared by all
 * instances. The dismiss listener installed in init clears that flag and unregisters the observer.
 * While the dialog is registered, each network change reapplies the skin colours.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.mod.skin.SkinManager
import listener.ConnectionListener
import cn.zenrevik.base.messagemgr.MessageIds

class KickLoginDialog(
    context: Context,
    private val title: String,
    private val msg: String
) : BaseDialog(context, R.style.KwDialog) {

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null

    /**
     * Set by Companion.show after construction and before show(); when null, the positive button only
     * dismisses.
     */
    private var reLoginListener: (() -> Unit)? = null

    /**
     * 标志[loginStatusListener]是否注册到消息监听里。
     * 用于保证[loginStatusListener]只注册或反注册一次。
     */
    private var listenerRegistered: Boolean = false

    init {
        // Attached at construction so that every dismissal path, cancel included, reaches
        // handleDismiss and unregisters the observer.
        setOnDismissListener(DismissListener(this))
        initViews()
    }

    private fun initViews() {
        // The width comes from a dimension resource and the height wraps the content.
        val dimension = context.resources.getDimensionPixelSize(R.dimen.simple_dialog_width)
        rootView = View.inflate(context, R.layout.dialog_kicklogin_tip, null)
        val layoutParams = ViewGroup.LayoutParams(dimension, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView!!.apply {
            titleView = findViewById(R.id.tv_title)
            descView = findViewById(R.id.tv_desc)
            negativeButton = findViewById(R.id.btn_negative)
            positiveButton = findViewById(R.id.btn_positive)
        }
        descView?.text = msg
        titleView?.text = title
        negativeButton?.setOnClickListener {
            dismiss()
        }
        positiveButton?.setOnClickListener {
            // Dismissing first means the callback already sees isShowing() return false.
            dismiss()
            reLoginListener?.invoke()
        }
        setContentView(rootView!!, layoutParams)
        // Runs after setContentView, so every view it styles already belongs to the dialog.
        applySkin()
    }

    /**
     * 应用主题
     */
    private fun applySkin() {
        // Deep mode picks the dark palette. Backgrounds are set only on the negative button and
        // the root, and the positive button keeps its layout styling in both modes.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.deep_text_c2),
                descView,
                negativeButton
            )
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white),
                titleView
            )

            ViewUtils.setSkinBackground(
                R.drawable.bg_simple_black_button_left,
                negativeButton
            )
            ViewUtils.setSkinBackground(R.drawable.shap_black_dialog, rootView)
        } else {
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                descView,
                negativeButton
            )
            ViewUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.text_title_color),
                titleView
            )
            ViewUtils.setSkinBackground(
                R.drawable.bg_simple_white_button_left,
                negativeButton
            )
            ViewUtils.setSkinBackground(R.drawable.shap_white_dialog, rootView)
        }
    }

    /**
     * Reacts only to network changes, reapplying the skin; onRetry does nothing.
     */
    private val loginStatusListener = object : ConnectionListener {
        override fun onNetworkChanged(connected: Boolean) {
            applySkin()
        }

        override fun onRetry() {

        }
    }

    override fun show() {
        super.show()
        // instanceShown lives in the companion, so it reflects the most recent show or dismiss of
        // any instance.
        instanceShown = true
        // The guard stops repeated show() calls from adding the same observer twice.
        if (!listenerRegistered) {
            listenerRegistered = true
            MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_CONNECTION, loginStatusListener)
        }
    }

    override fun dismiss() {
        super.dismiss()
        instanceShown = false
    }

    /**
     * Resets the shared flag and unregisters once, so a later show() on the same instance
     * registers again.
     */
    private fun handleDismiss(di: DialogInterface){
        instanceShown = false
        if (listenerRegistered) {
            listenerRegistered = false
            MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_CONNECTION, loginStatusListener)
        }
    }

    /**
     * A nested class that holds the dialog explicitly and forwards to handleDismiss.
     */
    private class DismissListener(private val owner: KickLoginDialog) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            val owner = this.owner
            return owner.handleDismiss(di)
        }
    }

    companion object {
        private var instanceShown = false

        fun isShowing(): Boolean {
            return instanceShown
        }

        /**
         * The callback is assigned before show(), so any positive tap runs it.
         */
        fun show(context: Context, title: String, msg: String, reLoginListener: () -> Unit) {
            val dialog = KickLoginDialog(context, title, msg)
            dialog.reLoginListener = reLoginListener
            dialog.show()
        }

        /**
         * Static entry points that repeat the instance's own dismiss and button behaviour for Java
         * callers.
         */
        @JvmStatic
        fun onDismissBridge(dialog: KickLoginDialog, di: DialogInterface) = dialog.handleDismiss(di)

        /** The negative button only dismisses. */
        @JvmStatic
        fun onNegativeButtonBridge(dialog: KickLoginDialog, view: View?) = dialog.dismiss()

        /** The positive button dismisses, then runs reLoginListener. */
        @JvmStatic
        fun onPositiveButtonBridge(dialog: KickLoginDialog, view: View?) {
            dialog.dismiss()
            dialog.reLoginListener?.invoke()
        }
    }
}
