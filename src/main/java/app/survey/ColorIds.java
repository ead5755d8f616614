package app.survey;

/**
 * Holds three fixed integer identifiers as public compile-time constants for lookup.
 */
public final class ColorIds {

    public static final int colorFirst = 2131034213;
    public static final int colorSecond = 2131034219;
    public static final int colorThird = 2131034224;
}
