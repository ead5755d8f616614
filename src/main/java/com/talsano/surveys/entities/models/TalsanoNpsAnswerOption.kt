/*
 * The eleven NPS scores, 0 to 10. They are declared in value order, so each constant's ordinal
 * equals its value.
 */
package com.talsano.surveys.entities.models

enum class TalsanoNpsAnswerOption(val value: Int) {
    Zero(0),
    One(1),
    Two(2),
    Three(3),
    Four(4),
    Five(5),
    Six(6),
    Seven(7),
    Eight(8),
    Nine(9),
    Ten(10);

    companion object {
        /**
         * A 2-row horizontal staggered grid fills the rows in turn, so this order puts 0-5 in the
         * first row and 6-10 in the second.
         */
        @JvmField
        val portraitHorizontalAnswers: List<TalsanoNpsAnswerOption> =
            listOf(Zero, Six, One, Seven, Two, Eight, Three, Nine, Four, Ten, Five)
    }
}
