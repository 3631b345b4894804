/*
 * Stand-in for KOOM's (Kuaishou's OOM monitor library) com.kwai.koom.javaoom.monitor.utils.SizeUnit,
 * which no served registry has. Only what this project calls: the byte unit and its conversion to
 * kilobytes (1 KB = 1024 bytes), as KOOM does it.
 */
package com.kwai.koom.javaoom.monitor.utils

sealed class SizeUnit {

    /** value, in this unit, as kilobytes. */
    abstract fun toKB(value: Long): Float

    object BYTE : SizeUnit() {
        override fun toKB(value: Long): Float = value / 1024.0f
    }
}
