/*
 * A test screen that lets a user store a channel string and an integer user-parameter mode in
 * MultiProcessSp under the "key_url_parameter" group, then shows what is stored. Each button
 * writes one value and may show a toast, depending on the Boolean the write returns. The info line
 * is rebuilt by updateParemter only when the screen opens and when the get-info button is pressed,
 * so it does not refresh after the set buttons.
 */
package cn.zenrevik.base.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.out.R
import multiprocess.MultiProcessSp
import app.core.ToastHelper

class TestChannel : Activity() {

    /**
     * The views stay null until onCreate binds them, and every listener dereferences them with !!,
     * so the layout must contain each id that is looked up.
     */
    var btn_channel: Button? = null
    var btn_no_uid: Button? = null
    var btn_uid: Button? = null
    var btn_uid_sid: Button? = null
    var btn_user_clear: Button? = null
    var btn_back: Button? = null
    var btn_get_info: Button? = null

    var tv_info: TextView? = null

    var editText: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channle)
        editText = findViewById<View>(R.id.edit_channel) as EditText?
        btn_channel = findViewById<View>(R.id.btn_channel) as Button?

        btn_no_uid = findViewById<View>(R.id.btn_user_noid) as Button?
        btn_uid = findViewById<View>(R.id.btn_user_with_uid) as Button?
        btn_uid_sid = findViewById<View>(R.id.btn_user_wiht_uidandsid) as Button?
        btn_user_clear = findViewById<View>(R.id.btn_user_clear) as Button?
        btn_back = findViewById<View>(R.id.btn_back) as Button?

        btn_get_info = findViewById<View>(R.id.btn_getinfo) as Button?

        tv_info = findViewById<View>(R.id.tv_info) as TextView?

        btn_channel!!.setOnClickListener {
            // The field text is stored even when it is empty. Emptiness is checked after the
            // write, so the empty-value toast appears whatever the write returned, while a
            // non-empty value is toasted only when the write reports true.
            val update: Boolean =
                MultiProcessSp.setStringValue("key_url_parameter", "key_url_parameter_channel", editText!!.getText().toString(), false)
            if (TextUtils.isEmpty(editText!!.getText().toString())) {
                ToastHelper.showShortToast("channel 设置为空，使用默认")
            } else if (update) {
                ToastHelper.showShortToast("channel 设置为：" + editText!!.getText())
            }
        }

        btn_no_uid!!.setOnClickListener {
            // This button and the next three share one key and write modes 1, 0, 2 and 3, so
            // whichever was pressed last decides what is stored.
            val update: Boolean =
                MultiProcessSp.setIntValue("key_url_parameter", "key_url_parameter_user", 1, false)
            if (update) {
                ToastHelper.showShortToast("设置为防盗链请求不带 uid 和 sid")
            }
        }

        btn_user_clear!!.setOnClickListener {
            val update: Boolean =
                MultiProcessSp.setIntValue("key_url_parameter", "key_url_parameter_user", 0, false)
            if (update) {
                ToastHelper.showShortToast("防盗链用户参数恢复默认")
            }
        }

        btn_uid!!.setOnClickListener {
            val update: Boolean =
                MultiProcessSp.setIntValue("key_url_parameter", "key_url_parameter_user", 2, false)
            if (update) {
                ToastHelper.showShortToast("设置为防盗链请求带 uid ")
            }
        }

        btn_uid_sid!!.setOnClickListener {
            val update: Boolean =
                MultiProcessSp.setIntValue("key_url_parameter", "key_url_parameter_user", 3, false)
            if (update) {
                ToastHelper.showShortToast("设置为防盗链请求带 uid 和 sid")
            }
        }

        // Re-reads the stored values on demand, since the set buttons above never refresh tv_info.
        btn_get_info!!.setOnClickListener {
            updateParemter()
        }

        btn_back!!.setOnClickListener {
            finish()
        }

        // Fills the info line once on open, after all views are bound.
        updateParemter()

    }

    private fun updateParemter() {
        // When no channel has been stored, the apk name from AppInfo2 is read back and shown
        // instead.
        val channel = MultiProcessSp.getStringValue(
            "key_url_parameter",
            "key_url_parameter_channel",
            AppInfo2.apkName
        )
        val userParam =
            MultiProcessSp.getIntValue("key_url_parameter", "key_url_parameter_user", 0)
        // Mode 0, whether written by the clear button or returned as the default when nothing is
        // stored, lands in the else branch, as does any value outside 1 to 3.
        val userInfo: String
        //防盗链用户参数：1 不带 uid 和 sid，2 只带 uid，3 带 uid 和 sid，其他为默认
        userInfo = when (userParam) {
            1 -> "没有uid 也没有sid"
            2 -> "只带有uid"
            3 -> "带有uid 和 sid"
            else -> "未设置使用当前版本默认的只带uid"
        }

        // For example, stored channel "abc" with mode 2 shows "chanel:abc,防盗链用户信息：只带有uid".
        tv_info!!.setText("chanel:" + channel + ",防盗链用户信息：" + userInfo)
    }

}
