package com.lordaren.fireeye.memory.bitmap.datainfo

/**
 * The bitmap behind a view's drawable: its size in pixels and the bytes allocated for it.
 */
class DrawableInfo(
    val width: Int,
    val height: Int,
    val allocatedByteSize: Int
)
