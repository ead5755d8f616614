/*
 * Question point for a form, holding all its fields in list order.
 */
package com.talsano.surveys.entities.survey.questions.form

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyFormSurveyPoint(val allFields: List<SurveyFormField>) : SurveyPoint()
