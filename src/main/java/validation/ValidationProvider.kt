/*
 * Maps a field type string to an error text and to predicates for the field's text and
 * confirmation state. Only the email and confirmation types are distinct; every other type gets
 * the required-field text and a non-blank rule.
 */
package validation

import android.content.Context
import android.util.Patterns
import app.survey.StringIds

/**
 * Error texts and rules for form fields, picked by the field's type.
 */
object ValidationProvider {

    private const val EMAIL = "email"
    private const val CONFIRMATION = "confirmation"

    /**
     * Returns a localized error string rather than a rule: email, confirmation, or else the
     * required message.
     */
    fun validatorFor(context: Context, fieldType: String): String =
        context.getString(
            when (fieldType) {
                EMAIL -> StringIds.validationEmail
                CONFIRMATION -> StringIds.validationConfirmation
                else -> StringIds.validationRequired
            }
        )

    // An email must have the form of an address; any other text must not be blank.
    fun textRule(fieldType: String): (String) -> Boolean =
        if (fieldType == EMAIL) {
            { text -> Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches() }
        } else {
            { text -> text.isNotBlank() }
        }

    // The submit state asks the same of a field as its validation does.
    fun initialRule(fieldType: String): (String) -> Boolean = textRule(fieldType)

    // Every confirmation field must be checked, whatever its type.
    fun confirmationRule(fieldType: String): (Boolean) -> Boolean = { checked -> checked }
}
