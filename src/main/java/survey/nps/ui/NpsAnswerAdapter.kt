/*
 * Defines the shared base for the NPS answer list adapters. Subclasses bind one view per entry of
 * answers and report taps through onAnswerSelected, while Orientation.resolve picks the layout
 * variant from the answer layout setting and the device class.
 */
package survey.nps.ui

import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal abstract class NpsAnswerAdapter<T : RecyclerView.ViewHolder>(
    protected val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<T>() {
    /**
     * Defaults to every option in enum declaration order. Overriding it changes both the items
     * that get bound and getItemCount.
     */
    protected open val answers = TalsanoNpsAnswerOption.values().toList()

    /**
     * Holders capture this value when they are bound, so set it before binding; a later change
     * reaches only rows that are bound again.
     */
    var onAnswerSelected: ((TalsanoNpsAnswerOption) -> Unit)? = null

    override fun getItemCount(): Int = answers.count()

    enum class Orientation {
        Horizontal,
        Vertical,
        PortraitHorizontal;

        companion object {
            /**
             * Tablets always get Horizontal, and phones get Vertical for Default and
             * PortraitHorizontal for Horizontal. The when has no else, so any new AnswerLayout
             * value needs a branch here.
             */
            fun resolve(answerLayout: AnswerLayout, isTablet: Boolean): Orientation {
                return when (answerLayout) {
                    AnswerLayout.Default -> {
                        if (isTablet) Horizontal
                        else Vertical
                    }

                    AnswerLayout.Horizontal -> {
                        if (isTablet) Horizontal
                        else PortraitHorizontal
                    }
                }
            }
        }
    }
}
