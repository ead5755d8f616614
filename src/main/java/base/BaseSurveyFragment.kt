/*
 * Base fragment of survey screens that fixes the order in which a screen sets up its views and
 * content, and gives default answer hooks.
 */
package base

import android.os.Bundle
import android.view.View
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import survey.base.ThemedFragment

/**
 * The base of every survey screen. The host hands in answerSubmitter and surveySubmitState, and
 * calls validate and collectAnswers when its own submit button is pressed.
 */
abstract class BaseSurveyFragment<T : ColorScheme> : ThemedFragment<T>() {
    fun interface AnswerSubmitter {
        fun submitAnswer(answer: SurveyAnswer)
    }

    fun interface SurveySubmitState {
        fun setSubmitEnabled(enabled: Boolean)
    }

    /**
     * Both are lateinit: reading one before the host sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var answerSubmitter: AnswerSubmitter
    lateinit var surveySubmitState: SurveySubmitState

    // Views first, then colours (applyColorScheme reads them), then the content.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)
        super.onViewCreated(view, savedInstanceState)
        onContentCreated(savedInstanceState)
    }

    open fun bindViews(view: View) {}

    open fun onContentCreated(savedInstanceState: Bundle?) {}

    /**
     * These defaults fit a screen that asks nothing: there are no answers to collect, and it is
     * always valid.
     */
    open fun collectAnswers(): List<SurveyAnswer> = emptyList()

    open fun validate(): Boolean = true
}
