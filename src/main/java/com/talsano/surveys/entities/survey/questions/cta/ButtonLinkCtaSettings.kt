/*
 * Parcelable CTA setting with a button label and a link, both nullable.
 */
package com.talsano.surveys.entities.survey.questions.cta

import kotlinx.parcelize.Parcelize

@Parcelize
data class ButtonLinkCtaSettings(override val buttonText: String?, val link: String?) : CtaSettings()
