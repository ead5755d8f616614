/*
 * Builds a new GradientDrawable on each call, so changing one background leaves the others
 * untouched.
 */
package backgrounds

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * Rounded button background filled with the scheme's button colour.
 */
object ButtonBackgrounds {

    /**
     * At 8 dp and density 3, the corners get a 24 px radius.
     */
    private const val CORNER_RADIUS_DP = 8f

    // Without a context the density is unknown, so the corners stay square.
    @JvmStatic
    fun create(context: Context?, scheme: MicroColorScheme): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Filled with the scheme's button colour, with no stroke.
            setColor(scheme.button)
            if (context != null) {
                cornerRadius = CORNER_RADIUS_DP * context.resources.displayMetrics.density
            }
        }
}
