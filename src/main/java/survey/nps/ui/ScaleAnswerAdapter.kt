/*
 * Shows NPS answer options as a scale of labels whose two ends can carry extra caption text. The
 * adapter hands the optional SurveyNpsPointSettings to each bind. The holder builds each label
 * from the option's value, appends textOnTheLeft to Zero and textOnTheRight to Ten, and wires taps
 * to onAnswerSelected. Colors are applied once per holder.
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
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class ScaleAnswerAdapter(
    colorScheme: MicroColorScheme,
    private val settings: SurveyNpsPointSettings?
) : NpsAnswerAdapter<ScaleAnswerAdapter.ScaleAnswerViewHolder>(colorScheme) {

    override fun onBindViewHolder(holder: ScaleAnswerViewHolder, position: Int) {
        holder.bind(answers[position], settings, onAnswerSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScaleAnswerViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.scaleAnswer, parent, false)
            .let { ScaleAnswerViewHolder(it, colorScheme) }
    }

    inner class ScaleAnswerViewHolder(view: View, colorScheme: MicroColorScheme) :
        RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(ViewIds.scaleAnswerText)

        /**
         * Tint and text color are set once per holder, since neither depends on the item being
         * shown.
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

        fun bind(
            item: TalsanoNpsAnswerOption,
            settings: SurveyNpsPointSettings?,
            onAnswerSelected: ((TalsanoNpsAnswerOption) -> Unit)?
        ) {

            // Only Zero and Ten get captions; every other option shows its value alone.
            val text = when (item) {
                TalsanoNpsAnswerOption.Zero -> {
                    // Null or blank text becomes an empty suffix; any other text gets " - " in
                    // front of it. With textOnTheLeft "Not likely", Zero's label shows its value
                    // followed by " - Not likely", while "  " leaves the value alone.
                    val textOnLeft = settings?.textOnTheLeft.takeIf { !it.isNullOrBlank() }?.let { " - $it" } ?: ""
                    "${item.value}$textOnLeft"
                }

                TalsanoNpsAnswerOption.Ten -> {
                    // The right end follows the same rule: with textOnTheRight "Very likely", Ten
                    // shows its value plus " - Very likely".
                    val textOnRight = settings?.textOnTheRight.takeIf { !it.isNullOrBlank() }?.let { " - $it" } ?: ""
                    "${item.value}$textOnRight"
                }

                else -> item.value.toString()

            }

            label.text = text
            // Each bind replaces the listener, so a recycled holder reports only its current item.
            // A null callback ignores taps.
            label.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    onAnswerSelected?.invoke(item)
                }
            })
        }
    }
}
