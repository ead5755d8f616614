/*
 * Stacks a checkbox over an error line and exposes the checked state as the form answer. The
 * validation rule receives the raw Boolean. validate() returns the rule's result and also shows or
 * hides the stored message; with no rule bound, the field is valid. The scheme colours the label
 * text with the question colour, and SelectionDrawables draws the box in the answer colour.
 */
package controls

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.ValidationView
import selection.SelectionDrawables

/**
 * Form field the visitor confirms by checking it. The answer is the checked state, "true" or
 * "false"; the error below shows only after validate() fails.
 */
class ConfirmationView(context: Context) : LinearLayout(context), AnswerableView, ValidationView {

    private val checkBox = CheckBox(context)
    private val errorView = TextView(context).apply {
        visibility = View.GONE
        setTextColor(ERROR_COLOR)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, ERROR_TEXT_SIZE_SP)
    }

    private var validationMessage: String? = null
    /**
     * Takes the checked state, so a rule such as { it } requires the box to be ticked.
     */
    private var validationRule: ((Boolean) -> Boolean)? = null

    init {
        orientation = VERTICAL
        addView(checkBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Never null: an unchecked box answers "false".
     */
    override val answer: String?
        get() = checkBox.isChecked.toString()

    // Shows the bound message when the rule fails and hides it when it passes.
    override fun validate(): Boolean {
        // No rule bound: the field is valid and the error view keeps its state.
        val rule = validationRule ?: return true
        val valid = rule(checkBox.isChecked)
        errorView.text = validationMessage
        errorView.visibility = if (valid) View.GONE else View.VISIBLE
        return valid
    }

    /**
     * Only stores the message and rule; nothing is checked until validate() runs.
     */
    fun bindValidation(message: String, rule: (Boolean) -> Boolean) {
        validationMessage = message
        validationRule = rule
    }

    // The label is the checkbox's own text, so tapping it toggles the box too.
    fun setInputLabel(label: String?) {
        checkBox.text = label
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        checkBox.setTextColor(colorScheme.question)
        // Builds a new state-list drawable on each call, filled when checked and outlined
        // otherwise.
        checkBox.buttonDrawable =
            SelectionDrawables.create(context, colorScheme, MicroTalsanoSelectionType.Checkbox)
    }

    companion object {
        /**
         * toInt() is needed because the hex literal exceeds Int.MAX_VALUE and is therefore typed
         * as Long.
         */
        private const val ERROR_COLOR = 0xFFD32F2F.toInt()
        private const val ERROR_TEXT_SIZE_SP = 12f
    }
}
