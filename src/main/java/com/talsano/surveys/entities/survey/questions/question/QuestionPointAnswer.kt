package com.talsano.surveys.entities.survey.questions.question

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** comment holds the text typed next to an answer that takes one. */
@Parcelize
data class QuestionPointAnswer(
    val id: Long,
    val possibleAnswer: String?,
    var comment: String? = null,
) : Parcelable
