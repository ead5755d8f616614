/*
 * Colour helpers for themed views: one scales a colour's alpha, and the other picks black or white
 * to go on top of a colour.
 */
package colors

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

object ColorHelper {
    /**
     * The colour with its alpha scaled by opacity (0 to 1): an opaque colour at 0.2 gets alpha 51.
     */
    @JvmStatic
    fun withOpacity(color: Int, opacity: Float): Int {
        // Opacity is clamped first, so 1.5 acts as 1; a colour with alpha 128 at opacity 0.5 gets
        // alpha 64.
        val alpha = (Color.alpha(color) * opacity.coerceIn(0f, 1f)).roundToInt()
        return ColorUtils.setAlphaComponent(color, alpha)
    }

    /**
     * Black or white, whichever contrasts more with color. Above a relative luminance of 0.179
     * black has the higher contrast ratio.
     */
    @JvmStatic
    fun readableOn(color: Int): Int =
        if (ColorUtils.calculateLuminance(color) > 0.179) Color.BLACK else Color.WHITE
}
