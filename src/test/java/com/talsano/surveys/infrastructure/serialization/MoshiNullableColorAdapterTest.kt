/*
 * Checks the colour adapter behind MicroColorScheme through the shared Moshi instance. Hex strings
 * are read into ARGB ints, null or unparsable values become 0, and writing gives #aarrggbb strings
 * that read back to the same scheme.
 */
package com.talsano.surveys.infrastructure.serialization

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoshiNullableColorAdapterTest {
    private val adapter = MoshiProvider.moshi.adapter(MicroColorScheme::class.java)

    @Test
    fun readsHexColoursIntoAScheme() {
        val scheme = adapter.fromJson("""{"answer":"#ff0000","button":"#80ff0000","question":"#0aff0000"}""")
        // Six digits read as opaque, so #ff0000 becomes 0xffff0000; eight digits keep their alpha,
        // so #0aff0000 stays 0x0aff0000.
        assertEquals(MicroColorScheme(0xffff0000.toInt(), 0x80ff0000.toInt(), 0x0aff0000), scheme)
    }

    @Test
    fun readsNullOrUnparsableAsZeroAndWritesAarrggbb() {
        assertEquals(
            MicroColorScheme(0, 0, 0xff00ff00.toInt()),
            adapter.fromJson("""{"answer":null,"button":"red-ish","question":"#00ff00"}"""),
        )
        val json = adapter.toJson(MicroColorScheme(0x0aff0000, 0xff0000ff.toInt(), 0))
        // Zero is written as #00000000 rather than left out, with lowercase digits.
        assertEquals("""{"answer":"#0aff0000","button":"#ff0000ff","question":"#00000000"}""", json)
        assertEquals(MicroColorScheme(0x0aff0000, 0xff0000ff.toInt(), 0), adapter.fromJson(json))
    }
}
