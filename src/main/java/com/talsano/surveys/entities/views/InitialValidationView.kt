/*
 * Lets a form ask whether a field's content already passes, without any visible error.
 */
package com.talsano.surveys.entities.views

/** A view whose current content is checked quietly, without showing an error. */
interface InitialValidationView {
    val isInitiallyValid: Boolean
}
