/*
 * Converts dp to pixels with rounding: 10dp at density 2.75 gives 28.
 */
package com.byazt.zn

import android.content.Context

/** dp / px conversion. */
object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
