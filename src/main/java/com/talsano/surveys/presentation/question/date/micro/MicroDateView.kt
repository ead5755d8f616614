/*
 * Day, month and year wheel picker that keeps the chosen date in a single Calendar. setup seeds
 * the calendar from an optional date and fills each wheel. Each wheel's change callback shifts the
 * calendar by the difference between the old and new value of its field, and month or year changes
 * rebuild the day list. applyColorScheme creates each wheel's adapter, so it must run before setup
 * or the wheels stay empty.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.survey.LayoutIds
import app.survey.ViewIds
import colors.ColorHelper
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class MicroDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * LLLL gives the standalone full month name in the device locale, not a form used inside a
     * full date.
     */
    private val monthFormat = SimpleDateFormat("LLLL", Locale.getDefault())

    /**
     * Starts on the first of a January so that twelve one-month steps visit each month once; day 1
     * avoids any end-of-month clamping.
     */
    private val baseCalendar = Calendar.getInstance().apply {
        set(2020, Calendar.JANUARY, 1)
    }

    // Localized month names, January through December.
    private val months = (1..12).map { monthFormat.format(baseCalendar.time).also { baseCalendar.add(Calendar.MONTH, 1) } }

    /**
     * Only changed through updateCalendar or setup; the time of day is whatever
     * Calendar.getInstance or the given date carried.
     */
    var calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        private set

    private val dayWheel: MicroWheelPickerView
    private val monthWheel: MicroWheelPickerView
    private val yearWheel: MicroWheelPickerView
    private val backgroundView: View

    init {
        val view = inflate(context, LayoutIds.microDateView, this)

        dayWheel = view.findViewById(ViewIds.microDateDayWheel)
        monthWheel = view.findViewById(ViewIds.microDateMonthWheel)
        yearWheel = view.findViewById(ViewIds.microDateYearWheel)
        backgroundView = view.findViewById(ViewIds.microDateOverlay)
    }

    /**
     * Uses a relative add, which carries into larger fields and clamps the day, e.g. January 31
     * plus one month becomes the last day of February.
     */
    private fun updateCalendar(previousValue: Int, newValue: Int, field: Int) {
        calendar.add(field, newValue - previousValue)
    }

    private fun updateDays() {
        // getActualMaximum reads the calendar's current month and year, so this runs after the
        // calendar has moved.
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        dayWheel.setWheelData((1..daysInMonth).map { it.toString() })
        // Re-selects the day, because add may have clamped it, e.g. from 31 down to 30.
        dayWheel.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())
    }

    private fun setupDayWheel(onChange: (String) -> Unit) {
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        dayWheel.setWheelData((1..daysInMonth).map { it.toString() })
        dayWheel.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())
        dayWheel.onValueChanged = onChange
    }

    private fun setupMonthWheel(onChange: (String) -> Unit) {
        monthWheel.setWheelData(months)
        // Calendar.MONTH is zero-based, so it indexes directly into months.
        monthWheel.setNewValue(months[calendar.get(Calendar.MONTH)])
        monthWheel.onValueChanged = onChange
    }

    private fun setupYearWheel(onChange: (String) -> Unit) {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // With a current year Y the list runs from Y-80 to Y+20, 101 entries.
        val yearsRange = (currentYear - 80..currentYear + 20)
        yearWheel.setWheelData(yearsRange.map { it.toString() })
        yearWheel.setNewValue(calendar.get(Calendar.YEAR).toString())
        yearWheel.onValueChanged = onChange
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Tints the overlay with the answer color at the overlay opacity; SRC_IN keeps the
        // drawable's shape and replaces its color.
        val filter: ColorFilter? = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorHelper.withOpacity(colorScheme.answer, MicroColorControlOpacity.DatePickerOverlay.opacityValue),
            BlendModeCompat.SRC_IN
        )
        backgroundView.background.colorFilter = filter

        // Each call replaces the wheel's adapter, so data set before it is dropped.
        dayWheel.setupView(colorScheme)
        monthWheel.setupView(colorScheme)
        yearWheel.setupView(colorScheme)
    }

    fun setup(date: Date?) {
        // A null date keeps the calendar's current value, which starts as now.
        date?.let {
            calendar.time = it
        }

        setupDayWheel {
            // Adds the difference of day numbers, e.g. moving from 10 to 25 adds 15 days.
            updateCalendar(calendar.get(Calendar.DAY_OF_MONTH), it.toInt(), Calendar.DAY_OF_MONTH)
        }

        // Month and year changes can change the number of days, so the day wheel is rebuilt.
        setupMonthWheel {
            // Maps the localized name back to its zero-based month index.
            val monthIndex = months.indexOf(it)
            updateCalendar(calendar.get(Calendar.MONTH), monthIndex, Calendar.MONTH)
            updateDays()
        }

        setupYearWheel {
            updateCalendar(calendar.get(Calendar.YEAR), it.toInt(), Calendar.YEAR)
            updateDays()
        }
    }
}
