/*
 * Question point for a CTA screen; its ctaSettings may be null, so readers must check.
 */
package com.talsano.surveys.entities.survey.questions.cta

import com.talsano.surveys.entities.survey.questions.SurveyPoint
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyCtaSurveyPoint(val ctaSettings: CtaSettings?) : SurveyPoint()
