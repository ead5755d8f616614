/*
 * Named aliases of the layout resource ids used for survey screens, answer rows and the micro
 * views. Each field is a static final int set once from the matching R.layout field when the class
 * loads, so the alias and R always hold the same id. A layout renamed in R must be renamed here
 * too.
 */
package app.survey;

/**
 * Layout resources, taken from the aapt-generated R.
 */
public final class LayoutIds {
    public static final int npsFragment = R.layout.nps_fragment;
    public static final int plainAnswer = R.layout.plain_answer;
    public static final int portraitAnswer = R.layout.portrait_answer;
    public static final int scaleAnswer = R.layout.scale_answer;
    public static final int surveyForm = R.layout.survey_form;
    public static final int microCta = R.layout.micro_cta;
    public static final int microNumericalView = R.layout.micro_numerical_view;
    public static final int numericalItem = R.layout.numerical_item;
    public static final int numericalDetailedItem = R.layout.numerical_detailed_item;
    public static final int numericalFragment = R.layout.numerical_fragment;
    public static final int microDateView = R.layout.micro_date_view;
    public static final int microWheelPicker = R.layout.micro_wheel_picker;
    public static final int radioAnswer = R.layout.radio_answer;
    public static final int textInputAnswer = R.layout.text_input_answer;
}
