/*
 * Stacks a label, an EditText and an error line vertically, and exposes the text as the field's
 * answer. Two rules can be bound separately. The initial rule is only queried through
 * isInitiallyValid, while the validation rule also drives the error view in validate(). The look
 * depends on two inputs that may be set in either order, the colour scheme and the input style.
 * Each setter stores its value and calls updateInputBackground, so the border always reflects
 * both. bindText replaces the edit listener, so only the latest callback receives changes.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import colors.ColorHelper
import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.InitialValidationView
import com.talsano.surveys.entities.views.ValidationView
import kotlin.math.roundToInt

/**
 * Text input with a label above and an error below. The error shows only after validate() fails.
 */
class MicroTalsanoTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AnswerableView, ValidationView, InitialValidationView {

    /**
     * Converts the dp constants to pixels; e.g. 12 dp at density 2.0 gives 24 px of padding.
     */
    private val density = resources.displayMetrics.density
    /**
     * Hidden until setInputLabel receives a non-blank label.
     */
    private val labelView = TextView(context).apply { visibility = View.GONE }
    private val editText = EditText(context)
    /**
     * Hidden until validate() fails; its text is filled in there.
     */
    private val errorView = TextView(context).apply {
        visibility = View.GONE
        setTextColor(ERROR_COLOR)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, ERROR_TEXT_SIZE_SP)
    }

    /**
     * Kept so a later setInputStyle can still find the border colour; null until applyColorScheme
     * runs.
     */
    private var colorScheme: MicroColorScheme? = null
    /**
     * Null means no style, so the EditText keeps its default underline.
     */
    private var inputStyle: MicroTalsanoTextInputStyle? = null
    /**
     * The watcher that bindText added last, kept so the next bind can remove it.
     */
    private var textWatcher: TextWatcher? = null
    private var validationMessage: String? = null
    private var validationRule: ((String) -> Boolean)? = null
    private var initialValidationRule: ((String) -> Boolean)? = null

    init {
        orientation = VERTICAL
        addView(labelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A null Editable reads as "", so rules and the answer never receive null.
     */
    private val text: String
        get() = editText.text?.toString().orEmpty()

    override val answer: String?
        get() = text

    /**
     * With no rule bound the field counts as valid, and the error view is not touched.
     */
    override val isInitiallyValid: Boolean
        get() = initialValidationRule?.invoke(text) ?: true

    // Shows the bound message when the rule fails and hides it when it passes.
    override fun validate(): Boolean {
        // No rule bound: the field is valid and the error view keeps whatever state it had.
        val rule = validationRule ?: return true
        val valid = rule(text)
        errorView.text = validationMessage
        errorView.visibility = if (valid) View.GONE else View.VISIBLE
        return valid
    }

    /**
     * Only stores the message and rule; nothing is checked until validate() runs.
     */
    fun bindValidation(message: String, rule: (String) -> Boolean) {
        validationMessage = message
        validationRule = rule
    }

    fun bindInitialValidation(rule: (String) -> Boolean) {
        initialValidationRule = rule
    }

    // Colours the input from the scheme: text in the answer colour, hint and border fainter.
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
        labelView.setTextColor(colorScheme.question)
        editText.setTextColor(colorScheme.answer)
        // Passes 0.5 to ColorHelper.withOpacity, so the hint is a fainter version of the answer
        // colour.
        editText.setHintTextColor(ColorHelper.withOpacity(colorScheme.answer, HINT_OPACITY))
        // The background is redrawn here because the border colour comes from the scheme.
        updateInputBackground()
    }

    /**
     * Sets the text, then reports every later edit to onTextChanged. The previous watcher is
     * removed first, so a recycled row neither stacks watchers nor reports the new text to the
     * answer it showed before.
     */
    fun bindText(text: String?, requestFocus: Boolean, onTextChanged: (String) -> Unit) {
        textWatcher?.let { editText.removeTextChangedListener(it) }
        // setText runs before the new watcher is attached, so filling the field is not reported as
        // an edit.
        editText.setText(text)
        // Moves the caret after the last character, e.g. to 5 for "hello".
        editText.setSelection(editText.length())
        if (requestFocus) {
            editText.requestFocus()
        }
        // Named apart from the watcher's own onTextChanged, which would shadow it inside.
        val report = onTextChanged
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as "".
                report(s?.toString().orEmpty())
            }
        }.also { editText.addTextChangedListener(it) }
    }

    /**
     * Can be called before or after applyColorScheme, because each call redraws the background
     * using whatever is stored.
     */
    fun setInputStyle(style: MicroTalsanoTextInputStyle) {
        inputStyle = style
        updateInputBackground()
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    // A null or blank label hides the label view.
    fun setInputLabel(label: String?) {
        labelView.text = label
        labelView.visibility = if (label.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * The form style draws a rounded outline around the text; without a style the EditText keeps
     * its own underline, tinted. Both take the border colour from the scheme once it is known.
     */
    private fun updateInputBackground() {
        // Before any scheme is set the border is light grey; after that it is the answer colour
        // passed through withOpacity at 0.4.
        val borderColor = colorScheme?.let { ColorHelper.withOpacity(it.answer, BORDER_OPACITY) }
            ?: Color.LTGRAY
        when (inputStyle) {
            MicroTalsanoTextInputStyle.FORM -> {
                // At density 3.0 this gives 36 px of padding, an 18 px corner and a 3 px stroke.
                val padding = (FORM_PADDING_DP * density).roundToInt()
                editText.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = FORM_CORNER_DP * density
                    // The fill is transparent, so only the outline shows.
                    setColor(Color.TRANSPARENT)
                    setStroke((FORM_STROKE_DP * density).roundToInt(), borderColor)
                }
                editText.setPadding(padding, padding, padding, padding)
            }
            // Tints the EditText's own background instead of replacing it.
            null -> editText.backgroundTintList = ColorStateList.valueOf(borderColor)
        }
    }

    companion object {
        /**
         * toInt() is needed because the hex literal exceeds Int.MAX_VALUE and is therefore typed
         * as Long.
         */
        private const val ERROR_COLOR = 0xFFD32F2F.toInt()
        private const val ERROR_TEXT_SIZE_SP = 12f
        private const val HINT_OPACITY = 0.5f
        private const val BORDER_OPACITY = 0.4f
        private const val FORM_CORNER_DP = 6f
        private const val FORM_STROKE_DP = 1f
        private const val FORM_PADDING_DP = 12f
    }
}
