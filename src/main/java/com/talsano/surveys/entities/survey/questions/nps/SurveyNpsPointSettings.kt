/*
 * Parcelable NPS settings; every property is nullable, so a missing layout or side text arrives as
 * null.
 */
package com.talsano.surveys.entities.survey.questions.nps

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyNpsPointSettings(
    val answersLayout: AnswerLayout?,
    val textOnTheLeft: String?,
    val textOnTheRight: String?,
) : Parcelable
