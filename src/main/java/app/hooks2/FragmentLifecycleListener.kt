/*
 * Receives ten fragment lifecycle notifications on a shared listener and lets the patch proxy act
 * on each one. Every impl method tests its own byte and bit, and offers the fragment plus any
 * extra argument to the proxy with itself as instance. Otherwise it calls the matching
 * FragmentLifecycleUtils default with itself. Each default tests a separate bit and offers the
 * listener and the same arguments to the proxy with a null instance. No default does anything
 * further, so with switches clear or proxies unsupported every call leaves the fragment untouched,
 * and no call order is enforced.
 */
package app.hooks2

import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

/**
 * Callbacks take the fragment as a parameter, so the one listener from getInstance serves every
 * fragment.
 */
interface FragmentLifecycleListener {
    fun onAttach(fragment: Fragment)

    fun onDetach(fragment: Fragment)

    fun onActivityChanged(fragment: Fragment, requestCode: Int)

    fun onFragmentResult(fragment: Fragment, result: Any?)

    fun onViewCreated(fragment: Fragment, view: View)

    fun onDestroyView(fragment: Fragment)

    fun onStart(fragment: Fragment)

    fun onResume(fragment: Fragment)

    fun onPause(fragment: Fragment)

    fun onStop(fragment: Fragment)

    companion object FragmentLifecycleHolder {
        // Each member first hands the call to the Sword patch proxy when its switch bit is set.
        private val impl = object : FragmentLifecycleListener {
            override fun onAttach(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // Byte 1002 bit 5. For example, a byte of 0x20 gives 0x20 shr 5 = 1, and 1 and 1 =
                // 1, so the proxy is asked.
                if (switches1 != null && (switches1[1002].toInt() shr 5 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8022).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onAttachDefault(this, fragment)
            }

            override fun onDetach(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // Detach reads byte 999 bit 5 while its default reads byte 998 bit 7, so the two
                // stages of one callback need not share a byte.
                if (switches1 != null && (switches1[999].toInt() shr 5 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 7998).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onDetachDefault(this, fragment)
            }

            override fun onActivityChanged(fragment: Fragment, requestCode: Int) {
                val switches1 = SwordSwitches.switches1
                // requestCode is boxed into the argument array beside the fragment; it only ever
                // reaches the proxies.
                if (switches1 != null && (switches1[1003].toInt() shr 1 and 1) > 0 &&
                    SwordProxy.proxyMoreArgs(arrayOf<Any?>(fragment, requestCode), this, 8026).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onActivityChangedDefault(this, fragment, requestCode)
            }

            override fun onFragmentResult(fragment: Fragment, result: Any?) {
                val switches1 = SwordSwitches.switches1
                // result is nullable and goes into the array as it is, so a null result is still
                // offered to the proxy.
                if (switches1 != null && (switches1[1003].toInt() shr 6 and 1) > 0 &&
                    SwordProxy.proxyMoreArgs(arrayOf<Any?>(fragment, result), this, 8031).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onFragmentResultDefault(this, fragment, result)
            }

            override fun onViewCreated(fragment: Fragment, view: View) {
                val switches1 = SwordSwitches.switches1
                // The created view is offered to the proxy beside the fragment, and the default
                // stage receives the same view.
                if (switches1 != null && (switches1[1001].toInt() shr 2 and 1) > 0 &&
                    SwordProxy.proxyMoreArgs(arrayOf<Any?>(fragment, view), this, 8011).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onViewCreatedDefault(this, fragment, view)
            }

            override fun onDestroyView(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // onDestroyView, onAttach and onResume all take their impl bit from byte 1002, but
                // at different bits (3, 5 and 0), so each can be switched on its own.
                if (switches1 != null && (switches1[1002].toInt() shr 3 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8020).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onDestroyViewDefault(this, fragment)
            }

            override fun onStart(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // onStart and onStop both read byte 1000 in the impl, at bits 4 and 7
                // respectively.
                if (switches1 != null && (switches1[1000].toInt() shr 4 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8005).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onStartDefault(this, fragment)
            }

            override fun onResume(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // shr 0 leaves the byte unchanged and and 1 keeps its lowest bit, so any odd byte
                // value, such as 0x01 or 0x03, enables this check.
                if (switches1 != null && (switches1[1002].toInt() shr 0 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8017).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onResumeDefault(this, fragment)
            }

            override fun onPause(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // onPause reads byte 1001 bit 6, the same byte onViewCreated uses at bit 2.
                if (switches1 != null && (switches1[1001].toInt() shr 6 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8015).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onPauseDefault(this, fragment)
            }

            override fun onStop(fragment: Fragment) {
                val switches1 = SwordSwitches.switches1
                // Bit 7 is the high bit of the byte. A negative byte such as -128 still yields 1
                // here, because the sign-extended int shifted right by 7 has its low bit set.
                if (switches1 != null && (switches1[1000].toInt() shr 7 and 1) > 0 &&
                    SwordProxy.proxyOneArg(fragment, this, 8008).isSupported
                ) {
                    return
                }
                FragmentLifecycleUtils.onStopDefault(this, fragment)
            }
        }

        fun getInstance(): FragmentLifecycleListener = impl
    }

    object FragmentLifecycleUtils {
        /**
         * Default stage: the listener is the first argument and the instance slot is null. If the
         * proxy does not take the call, the method simply ends.
         */
        fun onAttachDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1001].toInt() shr 1 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 8010).isSupported
            ) {
                return
            }
        }

        /**
         * Same shape as onAttachDefault, switched by byte 998 bit 7.
         */
        fun onDetachDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[998].toInt() shr 7 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 7992).isSupported
            ) {
                return
            }
        }

        /**
         * requestCode rides along as the third argument, so the second proxy sees the same values
         * the impl received.
         */
        fun onActivityChangedDefault(listener: FragmentLifecycleListener, fragment: Fragment, requestCode: Int) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1001].toInt() shr 5 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment, requestCode), null, 8014).isSupported
            ) {
                return
            }
        }

        /**
         * The nullable result is forwarded unchanged as the third argument.
         */
        fun onFragmentResultDefault(listener: FragmentLifecycleListener, fragment: Fragment, result: Any?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1002].toInt() shr 1 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment, result), null, 8018).isSupported
            ) {
                return
            }
        }

        /**
         * The view is forwarded as the third argument, behind byte 1000 bit 1.
         */
        fun onViewCreatedDefault(listener: FragmentLifecycleListener, fragment: Fragment, view: View) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1000].toInt() shr 1 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment, view), null, 8002).isSupported
            ) {
                return
            }
        }

        /**
         * Switched by the lowest bit of byte 1001.
         */
        fun onDestroyViewDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1001].toInt() shr 0 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 8009).isSupported
            ) {
                return
            }
        }

        /**
         * Switched by byte 999 bit 6, a different byte from its impl stage, which uses byte 1000.
         */
        fun onStartDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[999].toInt() shr 6 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 7999).isSupported
            ) {
                return
            }
        }

        /**
         * Switched by byte 1000 bit 6.
         */
        fun onResumeDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1000].toInt() shr 6 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 8007).isSupported
            ) {
                return
            }
        }

        /**
         * Switched by byte 1000 bit 3.
         */
        fun onPauseDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1000].toInt() shr 3 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 8004).isSupported
            ) {
                return
            }
        }

        /**
         * Switched by the lowest bit of byte 1000. Like the other defaults, it has no body beyond
         * the proxy check.
         */
        fun onStopDefault(listener: FragmentLifecycleListener, fragment: Fragment) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1000].toInt() shr 0 and 1) > 0 &&
                SwordProxy.proxyMoreArgs(arrayOf<Any?>(listener, fragment), null, 8001).isSupported
            ) {
                return
            }
        }
    }
}
