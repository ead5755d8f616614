package app.survey;

/**
 * Groups four fixed integer identifiers with consecutive values as public compile-time constants.
 */
public final class AttrIds {
    public static final int attrOne = 2130771993;
    public static final int attrTwo = 2130771994;
    public static final int attrThree = 2130771995;
    public static final int attrFour = 2130771996;
}
