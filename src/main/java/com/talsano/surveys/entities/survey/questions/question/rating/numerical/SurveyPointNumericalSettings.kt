/*
 * Parcelable settings of a numerical rating: optional captions for its left and right ends.
 */
package com.talsano.surveys.entities.survey.questions.question.rating.numerical

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyPointNumericalSettings(val leftText: String?, val rightText: String?) : Parcelable
