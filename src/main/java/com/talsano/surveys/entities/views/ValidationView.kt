/*
 * Lets a form run a field's check, which also shows or hides its error.
 */
package com.talsano.surveys.entities.views

/** A view that checks its content and shows its own error when the check fails. */
interface ValidationView {
    fun validate(): Boolean
}
