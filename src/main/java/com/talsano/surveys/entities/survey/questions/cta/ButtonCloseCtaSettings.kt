/*
 * Parcelable CTA setting that carries only an optional button label.
 */
package com.talsano.surveys.entities.survey.questions.cta

import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonCloseCtaSettings(override val buttonText: String?) : CtaSettings()
