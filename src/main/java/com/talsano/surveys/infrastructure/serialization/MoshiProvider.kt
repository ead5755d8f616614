/*
 * Builds one shared Moshi. It handles hex-colour qualifiers and RFC 3339 dates, then falls back to
 * reflection for Kotlin classes.
 */
package com.talsano.surveys.infrastructure.serialization

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

/** The one Moshi every JSON read and write goes through. */
object MoshiProvider {
    @JvmField
    val moshi: Moshi = Moshi.Builder()
        .add(MoshiNullableColorAdapter())
        // Kotlin Int properties ask for the primitive int with the qualifier.
        .add(Int::class.javaPrimitiveType!!, NullableHexColor::class.java, MoshiNullableColorAdapter())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        // Last: the adapters added before it take precedence.
        .add(KotlinJsonAdapterFactory())
        .build()
}
