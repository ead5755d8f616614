/*
 * Maps colors between JSON hex strings and Android color ints for Moshi fields tagged
 * NullableHexColor.
 */
package com.talsano.surveys.infrastructure.serialization

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class MoshiNullableColorAdapter : JsonAdapter<Int>() {
    // A missing or unparsable color is read as 0.
    @FromJson
    @NullableHexColor
    override fun fromJson(reader: JsonReader): Int {
        return if (reader.peek() == JsonReader.Token.NULL) {
            // Consumes the null token so the reader moves past it before returning.
            reader.nextNull<Any>()
            0
        } else {
            runCatching { Color.parseColor(reader.nextString()) }.getOrNull() ?: 0
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, @NullableHexColor value: Int?) {
        // Formats as # plus eight lowercase hex digits with alpha first, e.g. 0xFFFF0000 gives
        // #ffff0000; a null value stays null and is written as JSON null.
        val hexValue = value?.let { "#%08x".format(it) }
        writer.value(hexValue)
    }
}
