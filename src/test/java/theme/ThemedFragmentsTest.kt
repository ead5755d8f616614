/*
 * Robolectric test that runs three ThemedFragment kinds through one fragment transaction: two
 * view-drawing subclasses of the theme bases and ColorSchemeFragment. BaseColors and VariantColors
 * draw a bare View and record each scheme passed to applyColorScheme, so the test can count calls.
 * Each fragment gets its scheme before the single commitNow. The main looper is then idled before
 * the lifecycles and recorded schemes are checked.
 */
package theme

import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import survey.base.ThemedFragment
import survey.nps.ColorSchemeFragment

// The host's fragments: each draws a plain view and records the schemes it is given.
class BaseColors : ThemeColorsBase<MicroColorScheme>() {
    /**
     * Every call appends, so theming twice would leave two entries and fail the single() checks.
     */
    val applied = mutableListOf<MicroColorScheme>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
    override fun applyColorScheme(colorScheme: MicroColorScheme) { applied += colorScheme }
}

class VariantColors : ThemeColorsVariant<MicroColorScheme>() {
    val applied = mutableListOf<MicroColorScheme>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
    override fun applyColorScheme(colorScheme: MicroColorScheme) { applied += colorScheme }
}

@RunWith(RobolectricTestRunner::class)
class ThemedFragmentsTest {
    @Test
    fun themeBaseClassesAndColorSchemeFragmentRunAsThemedFragments() {
        val scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
        val base = BaseColors()
        val variant = VariantColors()
        val fragments: List<ThemedFragment<MicroColorScheme>> = listOf(base, variant, ColorSchemeFragment())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val transaction = activity.supportFragmentManager.beginTransaction()
        fragments.forEach { it.scheme = scheme; transaction.add(android.R.id.content, it) }
        transaction.commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // All three must reach RESUMED, including the one without a view.
        fragments.forEach { assertEquals(Lifecycle.State.RESUMED, it.lifecycle.currentState) }
        // ColorSchemeFragment has no view; the others are themed once, with the host's scheme.
        assertSame(scheme, base.applied.single())
        // assertSame wants the very instance set on the fragment, not an equal scheme.
        assertSame(scheme, variant.applied.single())
    }
}
