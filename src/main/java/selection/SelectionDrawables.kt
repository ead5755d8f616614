/*
 * Builds answer-row drawables from the colour scheme: a state list for the checkbox or radio
 * button, and an unbounded ripple for touch feedback. Both states come from createShape, so they
 * share size and form and differ only in fill and stroke.
 */
package selection

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import colors.ColorHelper
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import kotlin.math.roundToInt

/**
 * Button drawables of answer rows: a filled shape when checked, an outlined one otherwise, both
 * in the answer colour. Checkboxes are rounded squares, radios circles.
 */
object SelectionDrawables {

    private const val SIZE_DP = 20f
    private const val STROKE_DP = 2f
    private const val CHECKBOX_CORNER_DP = 4f
    private const val RIPPLE_OPACITY = 0.2f

    @JvmStatic
    fun create(context: Context, scheme: MicroColorScheme, type: MicroTalsanoSelectionType): Drawable {
        val density = context.resources.displayMetrics.density
        return StateListDrawable().apply {
            // The checked entry must come first: a StateListDrawable uses the first matching
            // entry, and the empty state set below matches every state.
            addState(
                intArrayOf(android.R.attr.state_checked),
                createShape(type, density).apply { setColor(scheme.answer) }
            )
            addState(
                intArrayOf(),
                createShape(type, density).apply {
                    setColor(Color.TRANSPARENT)
                    setStroke((STROKE_DP * density).roundToInt(), scheme.answer)
                }
            )
        }
    }

    // No content and no mask: the ripple is unbounded, drawn around the button.
    @JvmStatic
    fun rippleBackground(scheme: MicroColorScheme): RippleDrawable =
        RippleDrawable(
            ColorStateList.valueOf(ColorHelper.withOpacity(scheme.answer, RIPPLE_OPACITY)),
            null,
            null
        )

    // The size is the intrinsic size a CompoundButton lays its button out with.
    private fun createShape(type: MicroTalsanoSelectionType, density: Float): GradientDrawable =
        GradientDrawable().apply {
            // 20 dp square, e.g. 60 px at density 3.0.
            val size = (SIZE_DP * density).roundToInt()
            setSize(size, size)
            when (type) {
                MicroTalsanoSelectionType.Checkbox -> {
                    shape = GradientDrawable.RECTANGLE
                    // 4 dp corners; the radio's oval needs none.
                    cornerRadius = CHECKBOX_CORNER_DP * density
                }
                MicroTalsanoSelectionType.Radio -> shape = GradientDrawable.OVAL
            }
        }
}
