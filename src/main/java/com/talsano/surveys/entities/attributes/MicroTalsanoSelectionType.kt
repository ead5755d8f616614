/*
 * Whether a question lets several answers be picked (Checkbox) or only one (Radio).
 */
package com.talsano.surveys.entities.attributes

enum class MicroTalsanoSelectionType {
    Checkbox,
    Radio,
}
