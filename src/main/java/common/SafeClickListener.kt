/*
 * Gates clicks by elapsed time; subclasses implement onSafeClick and receive only the clicks that
 * pass.
 */
package common

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores a click coming within 500 ms of the last one it accepted, so a
 * double tap submits once.
 */
abstract class SafeClickListener : View.OnClickListener {
    /**
     * Starts at -500 so the first click always passes, since elapsedRealtime is never negative.
     */
    private var lastClickTime = -INTERVAL_MS

    abstract fun onSafeClick(view: View)

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // E.g. after a click accepted at 1000 ms, a click at 1400 is dropped and one at 1500
        // passes.
        if (now - lastClickTime < INTERVAL_MS) return
        lastClickTime = now
        onSafeClick(view)
    }

    private companion object {
        const val INTERVAL_MS = 500L
    }
}
