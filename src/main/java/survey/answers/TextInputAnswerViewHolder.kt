/*
 * Shows an answer row like the radio row, plus a comment field that opens only while the answer is
 * checked. Construction applies the scheme styling once, including the field's own colors. bind
 * refreshes the checked tint and title style, then bindAnswer sets the text, checked state and
 * click listener. It also hands the field the answer's stored comment with a callback that writes
 * edits back into answer.comment. Finally it collapses the field to zero height when the answer is
 * unchecked.
 */
package survey.answers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import app.survey.ViewIds
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.widgets.MicroTalsanoTextInput

class TextInputAnswerViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isCheckbox: Boolean
) : BaseAnswerViewHolder(itemView) {

    private val radioButton: AppCompatRadioButton = itemView.findViewById(ViewIds.textInputAnswerRadio)
    private val title: TextView = itemView.findViewById(ViewIds.textInputAnswerTitle)
    private val divider: View = itemView.findViewById(ViewIds.textInputAnswerDivider)
    /**
     * This field is re-pointed to a different answer's comment on every bind.
     */
    private val commentInput: MicroTalsanoTextInput = itemView.findViewById(ViewIds.textInputAnswerInput)

    init {
        applyRoundedClip(itemView)
        applyBackgroundColor(divider, colorScheme)

        radioButton.background = createRippleBackground(colorScheme)

        radioButton.buttonDrawable = createSelectionDrawable(colorScheme, isCheckbox)
        // The field is colored once here because its colors depend only on the scheme, not on the
        // bound answer.
        commentInput.applyColorScheme(colorScheme)
    }

    fun bind(answer: QuestionPointAnswer, answerChecked: Boolean, onClickListener: View.OnClickListener) {
        applyCheckedFilter(itemView, answerChecked, colorScheme)
        applyTextStyle(title, answerChecked, colorScheme)
        bindAnswer(answer, answerChecked, onClickListener)
    }

    private fun bindAnswer(answer: QuestionPointAnswer, answerChecked: Boolean, onClickListener: View.OnClickListener) {
        title.text = answer.possibleAnswer
        radioButton.isChecked = answerChecked
        itemView.setOnClickListener(onClickListener)

        // The lambda stores any text it receives in answer.comment, so the comment lives
        // with the answer rather than the recycled view.
        commentInput.bindText(answer.comment, answerChecked) { newText -> answer.comment = newText }

        // A height of 0 hides the field while it stays in the layout. For example, checking the
        // answer sets WRAP_CONTENT and the field expands to its content.
        val layoutParams = commentInput.layoutParams
        layoutParams.height = if (answerChecked) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            0
        }
        // Reassigning the params requests a new layout; changing the height field alone would not.
        commentInput.layoutParams = layoutParams
    }
}
