/*
 * Drives MicroDateView's three wheel pickers the way a user would, by scrolling each RecyclerView
 * and letting it snap, and checks that the view's calendar and the day wheel follow. Starting on
 * 31 January 2024, moving the month and then the year shows the day being clamped to each new
 * month's length.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.survey.ViewIds
import app.wheel.MicroWheelPickerAdapter
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class MicroDateViewTest {
    /**
     * The rows a wheel offers, read from its adapter.
     */
    private fun RecyclerView.data() = (adapter as MicroWheelPickerAdapter).data

    // The value of the row the wheel has settled on (the one centred over the overlay).
    private fun RecyclerView.centred(): String {
        val snap = LinearSnapHelper().findSnapView(layoutManager!!) as TextView
        return snap.text.toString()
    }

    // Scrolls one wheel by whole rows through RecyclerView's own scroll, until it settles idle.
    private fun RecyclerView.scrollRows(rows: Int) {
        // One row's height is the gap between the tops of the first two children, so at least two
        // rows must be laid out.
        smoothScrollBy(0, rows * getChildAt(1).let { it.top - getChildAt(0).top })
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        // The smooth scroll only advances while the main looper runs, so it is idled in 100 ms
        // steps; the 10 second deadline keeps a wheel that never settles from hanging the test.
        do looper.idleFor(Duration.ofMillis(100)) while (scrollState != RecyclerView.SCROLL_STATE_IDLE && System.currentTimeMillis() < deadline)
    }

    @Test
    fun monthAndYearWheelsMoveTheCalendarAndClampTheDay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MicroDateView(activity).apply {
            applyColorScheme(MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK))
            setup(GregorianCalendar(2024, Calendar.JANUARY, 31).time)
        }
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // Each wheel is a wrapper view whose RecyclerView is found by a shared id.
        val (day, month, year) = listOf(ViewIds.microDateDayWheel, ViewIds.microDateMonthWheel, ViewIds.microDateYearWheel)
            .map { view.findViewById<android.view.View>(it).findViewById<RecyclerView>(ViewIds.microWheelPickerRecycler) }
        assertEquals(31, day.data().size)
        assertEquals(12, month.data().size)
        // Month data starts with January, so the initially centred month is its first entry.
        assertEquals(listOf("31", month.data()[0], "2024"), listOf(day.centred(), month.centred(), year.centred()))

        month.scrollRows(1)
        assertEquals(month.data()[1], month.centred())
        // 31 February does not exist, and 2024 is a leap year, so the day is clamped to 29.
        assertEquals(GregorianCalendar(2024, Calendar.FEBRUARY, 29).time, view.calendar.time)
        assertEquals(29, day.data().size)
        // The day wheel rebuilds its rows first and only re-snaps after the looper runs again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("29", day.centred())

        year.scrollRows(1)
        // 2025 is not a leap year, so 29 February is clamped again, to 28.
        assertEquals(GregorianCalendar(2025, Calendar.FEBRUARY, 28).time, view.calendar.time)
        assertEquals(28, day.data().size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("28", day.centred())

        day.scrollRows(-3)
        // Scrolling the day wheel up three rows moves 28 to 25 without touching the month or year.
        assertEquals(GregorianCalendar(2025, Calendar.FEBRUARY, 25).time, view.calendar.time)
    }
}
