package app.util

/**
 * This many dp in pixels (rounded), e.g. `9f.dp2px` for a corner radius.
 */
val Float.dp2px: Int
    get() = UnitUtil.dpToPx(this.toDouble())
