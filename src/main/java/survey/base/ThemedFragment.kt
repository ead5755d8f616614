/*
 * Base for fragments that paint their views from a colour scheme. onViewCreated hands scheme to
 * applyColorScheme once the views exist, so a fragment whose scheme was never assigned fails there
 * with an uninitialized-property error.
 */
package survey.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.talsano.surveys.entities.survey.theme.ColorScheme

/**
 * A fragment drawn in the colours of a survey scheme. The host sets scheme before the view is
 * created.
 */
abstract class ThemedFragment<T : ColorScheme> : Fragment() {
    lateinit var scheme: T

    abstract fun applyColorScheme(colorScheme: T)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyColorScheme(scheme)
    }
}
