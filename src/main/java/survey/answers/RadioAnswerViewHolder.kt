/*
 * Displays one selectable answer row with a title and a radio-style or checkbox-style indicator.
 * The constructor applies the scheme-only styling once: the clip, the divider tint, the ripple and
 * the indicator drawable. bind then refreshes the checked tint, the title style, the text, the
 * checked state and the click listener for whichever answer the recycled row now holds.
 */
package survey.answers

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import app.survey.ViewIds
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

class RadioAnswerViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isCheckbox: Boolean
) : BaseAnswerViewHolder(itemView) {

    /**
     * Each ID must exist in the inflated layout; otherwise the non-null property assignment
     * throws.
     */
    private val radioButton: AppCompatRadioButton = itemView.findViewById(ViewIds.radioAnswerRadio)
    private val title: TextView = itemView.findViewById(ViewIds.radioAnswerTitle)
    private val divider: View = itemView.findViewById(ViewIds.radioAnswerDivider)

    init {

        applyRoundedClip(itemView)
        applyBackgroundColor(divider, colorScheme)

        radioButton.background = createRippleBackground(colorScheme)

        // isCheckbox is used only here, so a holder's indicator type is fixed for its lifetime.
        radioButton.buttonDrawable = createSelectionDrawable(colorScheme, isCheckbox)
    }

    fun bind(answer: QuestionPointAnswer, answerChecked: Boolean, onClickListener: View.OnClickListener) {
        applyCheckedFilter(itemView, answerChecked, colorScheme)
        applyTextStyle(title, answerChecked, colorScheme)
        // The tint and style run before the text and state, but all three steps must run on every
        // bind so nothing from the previous answer remains.
        bindAnswer(answer, answerChecked, onClickListener)
    }

    private fun bindAnswer(answer: QuestionPointAnswer, answerChecked: Boolean, onClickListener: View.OnClickListener) {
        title.text = answer.possibleAnswer
        radioButton.isChecked = answerChecked
        // The listener is replaced on each bind, so a recycled row never calls back for an earlier
        // answer.
        itemView.setOnClickListener(onClickListener)
    }
}
