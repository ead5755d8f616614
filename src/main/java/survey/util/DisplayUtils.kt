/*
 * Static helpers over the display and configuration: the width in pixels from the default
 * display's metrics, whether the orientation is landscape, and whether the smallest width is at
 * least 600 dp.
 */
package survey.util

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun screenWidth(windowManager: WindowManager): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    @JvmStatic
    fun isLandscape(resources: Resources): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * smallestScreenWidthDp ignores rotation, so the answer stays the same when the device turns.
     */
    @JvmStatic
    fun isTablet(resources: Resources): Boolean =
        resources.configuration.smallestScreenWidthDp >= 600
}
