/*
 * Fills placeholders in survey text with stored data, applying each PlaceholderType's regex in
 * turn. Visitor placeholders use a stored survey's value, and answer placeholders use an answered
 * point's responses.
 */
package app.survey

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint

class SurveyTextResolver(private val persistenceManager: SurveyDataStore) {

    fun resolveText(text: String?): String? {
        // Null, empty or blank text is returned unchanged.
        if (text == null || text.isBlank()) return text

        var result: String = text

        PlaceholderType.values().forEach { type ->
            val regex: Regex = type.regex
            result = regex.replace(result) { matchResult ->
                formatValue(matchResult, type)
            }
        }

        return result
    }

    // Group 2 is the text used when nothing is found for the key in group 1.
    private fun formatValue(result: MatchResult, type: PlaceholderType): String {
        val fallback = result.groups[2]?.value.orEmpty()
        // A match without group 1 yields the fallback, which is empty when group 2 is absent as
        // well.
        val id: String = result.groups[1]?.value ?: return fallback

        return when (type) {
            PlaceholderType.VISITOR -> {
                val survey = persistenceManager.getSurvey(id)
                val value = survey?.value
                if (!value.isNullOrBlank()) value else fallback
            }
            PlaceholderType.ANSWER -> {
                val point: AnsweredSurveyPoint? =
                    runCatching { persistenceManager.getAnsweredPoint(id.toLong()) }.getOrNull()
                // Responses without an answer are dropped, and two answers a and b become "a, b".
                val answers = point?.responses?.mapNotNull { it.answer }?.joinToString(", ")
                if (!answers.isNullOrBlank()) answers else fallback
            }
        }
    }

    private companion object
}
