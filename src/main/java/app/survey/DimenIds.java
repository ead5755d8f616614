/*
 * Named aliases of four dimension resource ids; each field is set once from the matching R.dimen
 * field when the class loads.
 */
package app.survey;

/**
 * Dimension resources, taken from the aapt-generated R.
 */
public final class DimenIds {
    public static final int npsHorizontalPadding = R.dimen.nps_horizontal_padding;
    public static final int npsPointSpacing = R.dimen.nps_point_spacing;
    public static final int npsPointMaxSize = R.dimen.nps_point_max_size;
    public static final int formFieldBottomMargin = R.dimen.form_field_bottom_margin;
}
