/*
 * Question point for an NPS screen; its settings may be null as a whole.
 */
package com.talsano.surveys.entities.survey.questions.nps

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyNpsSurveyPoint(val settings: SurveyNpsPointSettings?) : SurveyPoint()
