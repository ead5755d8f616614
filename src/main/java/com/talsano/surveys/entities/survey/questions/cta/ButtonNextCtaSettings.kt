/*
 * Parcelable CTA setting holding an optional button label and nothing else.
 */
package com.talsano.surveys.entities.survey.questions.cta

import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonNextCtaSettings(override val buttonText: String?) : CtaSettings()
