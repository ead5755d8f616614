/*
 * Hosts the answer list together with separate left and right end labels, and builds a new
 * MicroNumericalAdapter each time setupPoint runs. The calls must come in order: applyColorScheme
 * stores the scheme that setupPoint passes to the adapter, and setupPoint creates the adapter that
 * setOnNumericalItemClickListener forwards to.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.survey.LayoutIds
import app.survey.ViewIds
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

class MicroNumericalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var adapter: MicroNumericalAdapter? = null
    private val recyclerView: RecyclerView
    private val leftLabel: TextView
    private val rightLabel: TextView

    /**
     * If setupPoint runs before applyColorScheme, reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorScheme: MicroColorScheme

    init {
        val view = inflate(context, LayoutIds.microNumericalView, this)
        recyclerView = view.findViewById(ViewIds.numericalRecycler)
        leftLabel = view.findViewById(ViewIds.numericalLeftText)
        rightLabel = view.findViewById(ViewIds.numericalRightText)
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme

        leftLabel.setTextColor(colorScheme.answer)
        rightLabel.setTextColor(colorScheme.answer)
    }

    /**
     * Each call replaces the layout manager and the adapter, so a listener set on the previous
     * adapter is lost and has to be set again.
     */
    fun setupPoint(isTablet: Boolean, point: SurveyQuestionSurveyPoint?) {
        // The vertical list is laid out in reverse order
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            if (isTablet) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
            !isTablet
        )

        // Settings of any other type become null, which leaves the rows unlabelled and both end
        // labels empty; a null point likewise gives an empty list.
        val settings = point?.settings as? SurveyPointNumericalSettings
        val answers = point?.answers ?: emptyList()

        MicroNumericalAdapter(
            answers,
            isTablet,
            colorScheme,
            settings
        ).also {
            adapter = it
            recyclerView.adapter = it
        }

        leftLabel.text = settings?.leftText ?: ""
        rightLabel.text = settings?.rightText ?: ""
    }

    fun setOnNumericalItemClickListener(onItemClickListener: MicroNumericalAdapter.OnItemClickListener?) {
        // Does nothing until setupPoint has created an adapter.
        adapter?.setItemClickListener(onItemClickListener)
    }
}
