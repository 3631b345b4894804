package com.lordaren.fireeye.memory.common

import android.app.Application
import java.io.File

/**
 * What the memory tool is set up with (MemoryManager.initEnvironment / setCacheDirectory): the
 * application, and the directory its dumps, analyses and compare records go under.
 */
object Constants {

    object App {
        @Volatile
        var application: Application? = null
    }

    object Disk {
        private const val ROOT_NAME = "fireeye_memory"

        @Volatile
        var cacheDir: String = ""

        /**
         * The memory tool's sub-directory name under the cache dir, made when missing; null while
         * no cache dir is set or when it can't be made.
         */
        fun dir(name: String): File? {
            val base = cacheDir
            if (base.isEmpty()) {
                return null
            }
            val dir = File(File(base, ROOT_NAME), name)
            return if (dir.isDirectory || dir.mkdirs()) dir else null
        }
    }
}
