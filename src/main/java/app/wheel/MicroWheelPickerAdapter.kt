/*
 * RecyclerView adapter for a wheel picker's rows. Each row is a single TextView built in code and
 * sized and coloured once in onCreateViewHolder. Binding only swaps its text, and assigning data
 * rebinds everything.
 */
package app.wheel

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import kotlin.math.roundToInt

/**
 * Rows of a wheel picker: one fixed-height, centred text per value, in the answer colour.
 */
class MicroWheelPickerAdapter(
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroWheelPickerAdapter.WheelItemHolder>() {

    // The wheel replaces its whole list at once, so every row is rebound.
    var data: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelItemHolder {
        // 40 dp turned into pixels and rounded, e.g. 110 px at density 2.75, so every row has the
        // same height.
        val height = (ITEM_HEIGHT_DP * parent.resources.displayMetrics.density).roundToInt()
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            gravity = Gravity.CENTER
            // One line only, so a long value can't grow a row past that height.
            maxLines = 1
            // A size in sp follows the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
            setTextColor(colorScheme.answer)
        }
        return WheelItemHolder(textView)
    }

    override fun onBindViewHolder(holder: WheelItemHolder, position: Int) {
        // position is below getItemCount, that is data.size, so the index is in range.
        holder.textView.text = data[position]
    }

    class WheelItemHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    companion object {
        private const val ITEM_HEIGHT_DP = 40f
        private const val TEXT_SIZE_SP = 16f
    }
}
