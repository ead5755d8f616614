/*
 * For {{visitor.city|there}} VISITOR yields groups city and there; in {{answer.7}} group 2 does
 * not take part.
 */
package app.survey

/**
 * Placeholders in survey texts, `{{visitor.KEY|fallback}}` and `{{answer.QUESTION_ID|fallback}}`:
 * group 1 is the key or question id, group 2 the optional fallback.
 */
enum class PlaceholderType(val regex: Regex) {
    VISITOR(Regex("""\{\{visitor\.([^|}]+)(?:\|([^}]*))?\}\}""")),
    ANSWER(Regex("""\{\{answer\.([^|}]+)(?:\|([^}]*))?\}\}"""))
}
