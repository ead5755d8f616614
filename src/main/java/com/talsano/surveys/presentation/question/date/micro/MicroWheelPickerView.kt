/*
 * Single-column scrolling picker: a RecyclerView with a LinearSnapHelper shows a list of strings.
 * When scrolling settles, the item snapped to the center is reported through onValueChanged.
 * setupView must run first to create the adapter, because setWheelData and setNewValue do nothing
 * until one exists. selectedIndex holds the last chosen position, so settling on the same item
 * reports nothing.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.survey.LayoutIds
import app.survey.ViewIds
import app.wheel.MicroWheelPickerAdapter
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroWheelPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val recyclerView =
        inflate(context, LayoutIds.microWheelPicker, this).findViewById<View>(ViewIds.microWheelPickerRecycler) as RecyclerView
    private val layoutManager = recyclerView.layoutManager as LinearLayoutManager
    /**
     * Attaching makes drags and flings end with one item aligned to the center.
     */
    private val snapHelper: LinearSnapHelper = LinearSnapHelper().apply {
        attachToRecyclerView(recyclerView)
    }

    private var selectedIndex = 0
    var onValueChanged: ((String) -> Unit)? = null
    private var adapter: MicroWheelPickerAdapter? = null

    init {
        // Reports the snapped value once scrolling has settled.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val newIndex = snapHelper.findCenteredPosition(recyclerView)
                    if (selectedIndex != newIndex) {
                        adapter?.data?.get(newIndex)?.let { value ->
                            onValueChanged?.invoke(value)
                            selectedIndex = newIndex
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns the position of the view the snap helper would align, or NO_POSITION when there is
     * no layout manager or snap view.
     */
    private fun SnapHelper.findCenteredPosition(recyclerView: RecyclerView): Int {
        val lm = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = findSnapView(lm) ?: return RecyclerView.NO_POSITION
        return lm.getPosition(snapView)
    }

    /**
     * Sets selectedIndex before scrolling, so a later idle check on this position sees no change
     * and does not report it.
     */
    fun setNewValue(newValue: String) {
        adapter?.data?.let { data ->
            selectedIndex = data.indexOf(newValue)
            layoutManager.scrollToPosition(selectedIndex)
        }
    }

    fun setWheelData(data: List<String>) {
        // Replaces the list but leaves selectedIndex as it was, which is why MicroDateView calls
        // setNewValue right after.
        adapter?.data = data
    }

    fun setupView(colorScheme: MicroColorScheme) {
        adapter = MicroWheelPickerAdapter(colorScheme)
        recyclerView.adapter = adapter
    }
}
