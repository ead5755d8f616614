/*
 * For example, 0.1 of an opaque colour's alpha of 255 rounds to 26.
 */
package com.talsano.surveys.entities.colors

/** Alpha (0..1) applied to a scheme colour for each kind of control. */
enum class MicroColorControlOpacity(val opacityValue: Float) {
    AnswerBackground(0.1f),
    Divider(0.2f),
    DatePickerOverlay(0.1f),
}
