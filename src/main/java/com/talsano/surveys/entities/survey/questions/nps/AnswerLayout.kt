/*
 * How NPS answers are arranged: the default layout or a horizontal one.
 */
package com.talsano.surveys.entities.survey.questions.nps

enum class AnswerLayout {
    Default,
    Horizontal,
}
