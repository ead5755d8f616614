/*
 * Shows one small line of read-only text; it has no answer and no check.
 */
package controls

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import colors.ColorHelper
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * Form field that only informs: a small disclaimer text, fainter than the question colour.
 */
class SecurityInfoView(context: Context) : FrameLayout(context) {

    private val labelView = TextView(context).apply {
        // Set in sp, so the text scales with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
    }

    init {
        addView(labelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Passes 0.7 to withOpacity on the question colour, so the text reads fainter than the
        // questions.
        labelView.setTextColor(ColorHelper.withOpacity(colorScheme.question, TEXT_OPACITY))
    }

    // A null or blank label hides the text.
    fun setDisclaimerLabel(label: String?) {
        labelView.text = label
        labelView.visibility = if (label.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TEXT_SIZE_SP = 12f
        private const val TEXT_OPACITY = 0.7f
    }
}
