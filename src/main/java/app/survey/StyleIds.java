/*
 * Holds style identifiers as int constants: three fixed numeric values and two copied from R.style
 * fields.
 */
package app.survey;

public final class StyleIds {
    public static final int styleFirst = 2131755377;
    public static final int styleSecond = 2131755396;
    public static final int styleThird = 2131755397;
    public static final int answerTextChecked = R.style.answer_text_checked;
    public static final int answerTextUnchecked = R.style.answer_text_unchecked;
}
