package startup

import android.content.Context
import android.util.Log

/**
 * Stand-in for the factory of the hi-res sound engine, an outside native audio SDK that this build
 * does not ship. The player asks it for an engine instance (a native handle) for each hi-res track
 * while super sound is on; without the SDK there is no engine, so createInstance gives 0, which
 * the player hands on as "no instance".
 */
class HiresEngineFactory private constructor() {

    companion object {
        @JvmField
        val INSTANCE = HiresEngineFactory()

        /**
         * Called once at start in the main process, where the SDK would load its engine. Without
         * the SDK it only logs that no engine is present.
         */
        @JvmStatic
        fun init(context: Context) {
            Log.i("HiresEngineFactory", "init: no hi-res engine SDK in this build")
        }

        /**
         * Native handle of a new engine instance for the given format (bitrate), sample rate and
         * channel mask; 0 when no engine is available.
         */
        @JvmStatic
        fun createInstance(formatType: Int, sampleRate: Int, channelMask: Int, flags: Int): Long {
            return 0L
        }
    }
}
