/*
 * Abstract ThemedFragment variant bound to a ColorScheme type, adding no members.
 */
package theme;

import com.talsano.surveys.entities.survey.theme.ColorScheme;

import survey.base.ThemedFragment;

public abstract class ThemeColorsVariant<T extends ColorScheme> extends ThemedFragment<T> {
}
