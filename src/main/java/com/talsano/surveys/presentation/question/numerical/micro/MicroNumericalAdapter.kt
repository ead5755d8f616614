/*
 * Turns a question's answers into tappable RecyclerView rows, one per QuestionPointAnswer, each
 * tinted from the colour scheme. The isTablet flag fixes a single view type for the whole adapter:
 * onCreateViewHolder maps that type to a layout and holder class, and onBindViewHolder dispatches
 * on the holder's class. setItemClickListener only stores the listener, and each holder receives
 * it when its row is bound, so a row keeps whichever listener was current at its last bind.
 */
package com.talsano.surveys.presentation.question.numerical.micro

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
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import common.SafeClickListener

/**
 * On tablets (isTablet true), rows are plain values. Otherwise the first and last rows also carry
 * the end labels.
 */
class MicroNumericalAdapter(
    private val answers: List<QuestionPointAnswer>,
    private val isTablet: Boolean,
    private val colorScheme: MicroColorScheme,
    private val settings: SurveyPointNumericalSettings?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means taps do nothing, because the holders call it with a safe call.
     */
    private var itemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int = answers.size

    /**
     * Every row shares one type: 0 (plain SingleHolder) when isTablet is true, 1
     * (DetailedHolder) otherwise.
     */
    override fun getItemViewType(position: Int): Int = if (!isTablet) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val answer = answers[position]
        if (holder is SingleHolder) {
            holder.bind(answer, itemClickListener)
        } else if (holder is DetailedHolder) {
            holder.bind(answer, settings, itemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 0 picks the plain layout and any other value picks the detailed one; the return
        // below uses the same test, so the layout and the holder class always match.
        val layoutId = if (viewType == 0) LayoutIds.numericalItem else LayoutIds.numericalDetailedItem
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        if (viewType == 0) {
            return SingleHolder(view, colorScheme)
        }
        return DetailedHolder(view, colorScheme)
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    /**
     * Inner so it can reach the adapter's tintView; the tint is applied once when the holder is
     * created, while bind runs again on each reuse.
     */
    inner class SingleHolder internal constructor(view: View, colorScheme: MicroColorScheme) :
        RecyclerView.ViewHolder(view) {
        private val textView = view.findViewById<TextView>(ViewIds.numericalItemText).apply {
            tintView(this, colorScheme)
        }

        /**
         * Rebinding a recycled holder replaces both the text and the click handler, so a reused
         * row never reports the answer it showed before.
         */
        fun bind(item: QuestionPointAnswer, listener: OnItemClickListener?) {
            textView.text = item.possibleAnswer
            textView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    listener?.onItemClick(item)
                }
            })
        }
    }

    /**
     * Inner because bind reads the adapter's answers list to find out whether its item sits at
     * either end.
     */
    inner class DetailedHolder internal constructor(
        view: View,
        colorScheme: MicroColorScheme
    ) :
        RecyclerView.ViewHolder(view) {
        private val textView = view.findViewById<TextView>(ViewIds.numericalDetailedItemText).apply {
            tintView(this, colorScheme)
        }

        fun bind(
            item: QuestionPointAnswer,
            settings: SurveyPointNumericalSettings?,
            listener: OnItemClickListener?
        ) {
            // The ends are matched by id rather than by position, so any answer that shares the
            // first or last id also gets a label. With a single answer both flags are true, and
            // the when takes the isFirst branch, so only the left label is shown.
            val isFirst = answers.firstOrNull()?.id == item.id
            val isLast = answers.lastOrNull()?.id == item.id

            // The first and last items also show the scale's end labels
            val itemText = when {
                // For answers "1" to "5" with leftText "Bad", the first row reads "1 - Bad"; a
                // null, empty or blank leftText leaves just "1".
                isFirst -> item.possibleAnswer +
                        if (settings?.leftText?.isNotBlank() == true)
                            " - ${settings.leftText}"
                        else "";
                isLast -> item.possibleAnswer +
                        if (settings?.rightText?.isNotBlank() == true)
                                " - ${settings.rightText}"
                            else "";
                else -> item.possibleAnswer
            }

            textView.text = itemText

            textView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    listener?.onItemClick(item)
                }
            })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(answer: QuestionPointAnswer)
    }

    /**
     * SRC_IN recolours the background drawable while keeping its shape, using the answer colour at
     * the AnswerBackground opacity. The text takes the same colour at full strength, so the fill
     * and the label both come from one scheme value.
     */
    private fun tintView(view: TextView, colorScheme: MicroColorScheme) {
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorHelper.withOpacity(
                colorScheme.answer,
                MicroColorControlOpacity.AnswerBackground.opacityValue
            ),
            BlendModeCompat.SRC_IN
        )
        view.background.colorFilter = colorFilter
        view.setTextColor(colorScheme.answer)
    }
}
