/*
 * Converts dp to rounded pixels with the app's density: 3 dp at density 1.5 gives 4.5, plus 0.5
 * makes 5.
 */
package com.xg.xgrnproductlist.utils

import com.xg.utils.util.CoreUtils

object UtilsBase {
    fun dp2px(dp: Float): Int = (dp * CoreUtils.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
}
