/*
 * Base of the parcelable CTA variants; each subclass supplies buttonText from its constructor.
 */
package com.talsano.surveys.entities.survey.questions.cta

import android.os.Parcelable

/** What the CTA button does; buttonText overrides its default label. */
abstract class CtaSettings : Parcelable {
    abstract val buttonText: String?
}
