/*
 * Defines the JSON qualifier that sends a colour int through MoshiNullableColorAdapter.
 */
package com.talsano.surveys.infrastructure.serialization

import com.squareup.moshi.JsonQualifier

/** Marks a colour int that is written in JSON as a hex string (MoshiNullableColorAdapter). */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
)
/**
 * Runtime retention is required because Moshi reads qualifiers by reflection.
 */
annotation class NullableHexColor
