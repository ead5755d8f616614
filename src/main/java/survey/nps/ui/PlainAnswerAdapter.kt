/*
 * Shows NPS answer options as plain numbered labels in a RecyclerView. onCreateViewHolder inflates
 * the plainAnswer layout, and the holder tints it once from the color scheme. onBindViewHolder
 * then sets each label's number and click handler from the inherited answers list and
 * onAnswerSelected.
 */
package survey.nps.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.survey.LayoutIds
import app.survey.ViewIds
import colors.ColorHelper
import common.SafeClickListener
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class PlainAnswerAdapter(colorScheme: MicroColorScheme) :
    NpsAnswerAdapter<PlainAnswerAdapter.PlainAnswerViewHolder>(colorScheme) {

    override fun onBindViewHolder(holder: PlainAnswerViewHolder, position: Int) {
        holder.bind(answers[position], onAnswerSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlainAnswerViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.plainAnswer, parent, false)
            .let {
                PlainAnswerViewHolder(it, colorScheme)
            }
    }

    inner class PlainAnswerViewHolder(view: View, colorScheme: MicroColorScheme) :
        RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(ViewIds.plainAnswerText)

        /**
         * Styling happens once per holder rather than in bind, because holders are recycled and
         * the colors never depend on the item.
         */
        init {
            // SRC_IN keeps the background drawable's shape but fills it with the answer color at
            // the AnswerBackground opacity. The text uses the answer color at full strength.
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
            label.text = item.value.toString()
            // Each bind replaces the listener left by the previous row, so a recycled holder
            // reports only its current item. A null callback makes taps do nothing.
            label.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    onAnswerSelected?.invoke(item)
                }
            })
        }
    }
}
