/*
 * Alias of one integer resource id, copied from R when the class loads.
 */
package app.survey;

/**
 * Integer resources, taken from the aapt-generated R.
 */
public final class IntegerIds {
    public static final int baseDelay = R.integer.base_delay;
}
