/*
 * Adds per-item offsets to the two-row horizontal point grid: edge padding before the first item,
 * a half-column shift on the second, a fixed gap before the rest, and the gap below every item.
 */
package survey.nps

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NpsSpacingDecoration(
    private val itemWidth: Int,
    private val verticalGap: Int,
    private val edgeGap: Int
) : RecyclerView.ItemDecoration() {

    private fun isFirstItem(itemPosition: Int): Boolean = itemPosition == 0

    private fun isSecondItem(itemPosition: Int): Boolean = itemPosition == 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)

        if (isFirstItem(itemPosition)) {
            outRect.left = edgeGap
        } else if (isSecondItem(itemPosition)) {
            // Half of one point plus one gap; with a width of 150, a gap of 8 and an edge of 54,
            // the second item starts at 54 + 79 = 133.
            val midPoint = (itemWidth + verticalGap) / 2
            outRect.left = edgeGap + midPoint
        } else {
            // This also covers NO_POSITION (-1), which a view not yet bound to an adapter position
            // returns.
            outRect.left = verticalGap
        }

        outRect.bottom = verticalGap
    }
}
