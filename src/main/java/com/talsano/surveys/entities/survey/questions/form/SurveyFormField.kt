package com.talsano.surveys.entities.survey.questions.form

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** fieldType is e.g. "email", "confirmation" or "security_info". */
@Parcelize
data class SurveyFormField(
    val id: Long,
    val label: String?,
    val fieldType: String,
    val required: Boolean,
) : Parcelable
