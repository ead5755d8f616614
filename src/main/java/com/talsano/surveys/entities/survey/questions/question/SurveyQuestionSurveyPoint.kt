package com.talsano.surveys.entities.survey.questions.question

import android.os.Parcelable
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

/** settings depends on the question kind, e.g. SurveyPointNumericalSettings for a rating. */
@Parcelize
data class SurveyQuestionSurveyPoint(
    val settings: Parcelable?,
    val answers: List<QuestionPointAnswer>,
) : SurveyPoint()
