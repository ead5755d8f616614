package theme;

import com.talsano.surveys.entities.survey.theme.ColorScheme;

import presentation.ThemedPanel;

/**
 * This restricts the themed panel to a ColorScheme subtype.
 */
public abstract class ThemeColorsVariant<T extends ColorScheme> extends ThemedPanel<T> {
}
