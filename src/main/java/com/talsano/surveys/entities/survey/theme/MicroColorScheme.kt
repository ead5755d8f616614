package com.talsano.surveys.entities.survey.theme

import com.talsano.surveys.infrastructure.serialization.NullableHexColor
import kotlinx.parcelize.Parcelize

/** Colour ints; in JSON each is a hex string such as "#ff0000". */
@Parcelize
data class MicroColorScheme(
    @NullableHexColor val answer: Int,
    @NullableHexColor val button: Int,
    @NullableHexColor val question: Int,
) : ColorScheme()
