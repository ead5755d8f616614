/*
 * Holds arrays of attribute identifiers and int index constants. Each index declared after an
 * array is within that array's bounds; for example, indexF = 2 is the last slot of the three-entry
 * styleableSecond.
 */
package app.survey;

public final class StyleableIds {
    public static final int[] styleableFirst = {
        2130903549
    };
    public static final int indexB = 0;
    public static final int[] styleableSecond = {
        2130903545,
        2130903546,
        2130903548
    };
    public static final int indexD = 0;
    public static final int indexE = 1;
    public static final int indexF = 2;
    public static final int[] styleableThird = {
        2130903547
    };
}
