/*
 * Shows NPS answer options as fixed-size square cells for the PortraitHorizontal orientation. It
 * differs from the plain adapter in two ways: it binds
 * TalsanoNpsAnswerOption.portraitHorizontalAnswers instead of every option, and it passes a size
 * from the caller down to each holder. The holder applies that size as the cell's width and height
 * on every bind. Tinting happens once per holder, while text and click handling happen on each
 * bind.
 */
package survey.nps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.survey.LayoutIds
import app.survey.ViewIds
import colors.ColorHelper
import common.SafeClickListener
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class PortraitAnswerAdapter(
    colorScheme: MicroColorScheme,
    private val size: Int
) : NpsAnswerAdapter<PortraitAnswerAdapter.PortraitAnswerViewHolder>(colorScheme) {

    /**
     * Replaces the base list, so getItemCount and every position index follow this list.
     */
    override val answers = TalsanoNpsAnswerOption.portraitHorizontalAnswers

    override fun onBindViewHolder(holder: PortraitAnswerViewHolder, position: Int) {
        holder.bind(answers[position], onAnswerSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortraitAnswerViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.portraitAnswer, parent, false)
            .let { PortraitAnswerViewHolder(it, colorScheme, size) }
    }

    /**
     * Declared nested rather than inner, because everything it needs, including cellSize, comes in
     * through its constructor.
     */
    class PortraitAnswerViewHolder(view: View, colorScheme: MicroColorScheme, private val cellSize: Int) :
        RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(ViewIds.portraitAnswerText)

        /**
         * Colors are set once here since they are the same for every item this holder will show.
         */
        init {
            label.background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ColorHelper.withOpacity(
                        colorScheme.answer,
                        MicroColorControlOpacity.AnswerBackground.opacityValue
                    ),
                    BlendModeCompat.SRC_IN
                )
            label.setTextColor(colorScheme.answer)
        }

        fun bind(item: TalsanoNpsAnswerOption, onAnswerSelected: ((TalsanoNpsAnswerOption) -> Unit)?) {
            // Applied on every bind. A size of 96 makes each label 96 by 96 pixels, whatever
            // dimensions the inflated layout declares.
            label.updateLayoutParams {
                height = cellSize
                width = cellSize
            }
            label.text = item.value.toString()
            // Rebinding swaps the listener, so a recycled cell reports only the option it now
            // shows.
            label.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    onAnswerSelected?.invoke(item)
                }
            })
        }
    }
}
