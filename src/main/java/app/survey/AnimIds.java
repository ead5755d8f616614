/*
 * Exposes a single fixed integer identifier as a public compile-time constant.
 */
package app.survey;

public final class AnimIds {
    public static final int animValue = 2130968578;
}
