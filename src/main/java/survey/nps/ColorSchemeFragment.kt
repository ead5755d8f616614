/*
 * Keeps the base theming contract but applies no colours, because it holds no views.
 */
package survey.nps

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import survey.base.ThemedFragment

class ColorSchemeFragment: ThemedFragment<MicroColorScheme>() {
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Nothing to theme here.
    }
}
