/*
 * Shows one numerical survey question and submits the answer the user taps. The point is read from
 * the arguments in onContentCreated and handed to MicroNumericalView along with the tablet check.
 * The fragment itself is the click listener: it is attached in onStart and cleared in onStop. Each
 * tap builds a SurveyAnswer from the answer's id and text and passes it to answerSubmitter.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.survey.LayoutIds
import app.survey.ViewIds
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import base.BaseSurveyFragment
import survey.util.DisplayUtils

class NumericalQuestionFragment : BaseSurveyFragment<MicroColorScheme>(),
    MicroNumericalAdapter.OnItemClickListener {
    /**
     * The point travels in the arguments bundle under "SURVEY_POINT", which onContentCreated reads
     * back, so it survives fragment recreation.
     */
    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): NumericalQuestionFragment {
            val numericalQuestionFragment = NumericalQuestionFragment()
            val bundle = Bundle()
            bundle.putParcelable("SURVEY_POINT", surveyPoint)
            numericalQuestionFragment.setArguments(bundle)
            return numericalQuestionFragment
        }
    }

    /**
     * bindViews assigns this, so applyColorScheme, onContentCreated and the start and stop hooks
     * throw if they run before it.
     */
    private lateinit var numericalView: MicroNumericalView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.numericalFragment, container, false)
    }

    override fun onContentCreated(savedInstanceState: Bundle?) {
        // A missing "SURVEY_POINT" argument yields null, which setupPoint turns into an empty list
        // with blank labels.
        numericalView.setupPoint(
            DisplayUtils.isTablet(resources),
            this.arguments?.getParcelable("SURVEY_POINT")
        )
    }

    override fun bindViews(view: View) {
        numericalView = view.findViewById(ViewIds.numericalView)
    }

    /**
     * setupPoint reads the scheme stored here, so this must have run before onContentCreated.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        numericalView.applyColorScheme(colorScheme)
    }

    override fun onStart() {
        super.onStart()
        numericalView.setOnNumericalItemClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        // This clears only the adapter's stored listener, so rows bound from now on ignore taps.
        numericalView.setOnNumericalItemClickListener(null)
    }

    override fun onItemClick(answer: QuestionPointAnswer) {
        // Only these two fields are set: the id identifies the chosen answer and possibleAnswer
        // carries the value shown in the row.
        val numericalAnswer = SurveyAnswer()
        numericalAnswer.questionAnswerId = answer.id
        numericalAnswer.answer = answer.possibleAnswer

        answerSubmitter.submitAnswer(numericalAnswer)
    }
}
