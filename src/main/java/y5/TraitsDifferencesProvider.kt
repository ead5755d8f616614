/*
 * Compares each trait with the attribute last sent and returns a new map holding only the non-null
 * values that differ. A null or missing map counts every valued trait as changed. Example: last
 * sent {plan=pro}, traits plan=pro and age=3 give {age=3}.
 */
package y5

import attribute.SurveyEntry

/**
 * Picks the traits to send with an answer: those whose value differs from the one last sent.
 */
class TraitsDifferencesProvider {
    fun buildUserAttributes(
        visitorAttributes: Map<String, String>?,
        traits: List<SurveyEntry>?
    ): MutableMap<String, String> {
        val changed = mutableMapOf<String, String>()
        traits.orEmpty().forEach { trait ->
            val value: String? = trait.value
            if (value != null && visitorAttributes?.get(trait.key) != value) {
                changed[trait.key] = value
            }
        }
        return changed
    }
}
