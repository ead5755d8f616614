/*
 * Lets a form read a field's current answer, whatever widget holds it.
 */
package com.talsano.surveys.entities.views

/** A view that holds the user's answer to one field. */
interface AnswerableView {
    val answer: String?
}
