/*
 * Supplies shared styling helpers that answer-row view holders use to theme a row from a
 * MicroColorScheme. The helpers clip the row to its background outline, tint the background by
 * checked state, build the selection and ripple drawables, tint a divider, and switch the title's
 * text appearance. They hold no state and act only on the views passed in. applyCheckedFilter and
 * applyTextStyle depend on the checked flag, so a recycled row must get them again on every bind.
 * The other helpers depend only on the scheme.
 */
package survey.answers

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.survey.StyleIds
import colors.ColorHelper
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import selection.SelectionDrawables

open class BaseAnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    protected fun applyRoundedClip(containerView: View) {
        // The clip follows the background drawable's outline, so it has no visible effect if that
        // drawable provides no outline.
        containerView.outlineProvider = ViewOutlineProvider.BACKGROUND
        containerView.clipToOutline = true
    }

    protected fun applyCheckedFilter(
        containerView: View,
        isChecked: Boolean,
        colorScheme: MicroColorScheme
    ) {
        // With SRC_IN, a transparent color makes the background's painted pixels fully transparent
        // instead of leaving them untinted.
        val color = if (isChecked) colorScheme.answer else Color.TRANSPARENT
        val filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        // This throws if the view has no background. Each call replaces the previous filter rather
        // than combining with it.
        containerView.background.colorFilter = filter
    }

    protected fun createSelectionDrawable(
        colorScheme: MicroColorScheme,
        isCheckbox: Boolean
    ): Drawable {
        // One helper serves both single-choice and multi-choice rows by mapping the flag to a
        // selection type.
        val type =
            if (isCheckbox) MicroTalsanoSelectionType.Checkbox else MicroTalsanoSelectionType.Radio
        return SelectionDrawables.create(itemView.context, colorScheme, type)
    }

    protected fun createRippleBackground(colorScheme: MicroColorScheme): RippleDrawable {
        return SelectionDrawables.rippleBackground(colorScheme)
    }

    protected fun applyBackgroundColor(view: View, colorScheme: MicroColorScheme) {
        // The answer color is scaled to the AnswerBackground opacity, so the divider is a faint
        // version of the answer color.
        view.setBackgroundColor(
            ColorHelper.withOpacity(
                colorScheme.answer,
                MicroColorControlOpacity.AnswerBackground.opacityValue
            )
        )
    }

    protected fun applyTextStyle(
        textView: TextView,
        isChecked: Boolean,
        colorScheme: MicroColorScheme
    ) {
        TextViewCompat.setTextAppearance(
            textView,
            when (isChecked) {
                true -> StyleIds.answerTextChecked
                else -> StyleIds.answerTextUnchecked
            }
        )
        // The color is set after the appearance, so the scheme's answer color overrides any text
        // color the style defines.
        textView.setTextColor(colorScheme.answer)
    }
}
