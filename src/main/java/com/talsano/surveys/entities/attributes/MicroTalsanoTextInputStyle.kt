/*
 * Styles of a text input answer; FORM is the only one.
 */
package com.talsano.surveys.entities.attributes

enum class MicroTalsanoTextInputStyle {
    FORM,
}
