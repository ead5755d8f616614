/*
 * Collects string identifiers as int constants. One has a fixed numeric value. The rest are copied
 * from fields of R, so callers can reference them through this class and their values follow
 * whatever R defines.
 */
package app.survey;

public final class StringIds {
    public static final int stringId = 2131361799;
    public static final int npsLeftDescriptionFormat = R.string.nps_left_description_format;
    public static final int npsRightDescriptionFormat = R.string.nps_right_description_format;
    public static final int ctaErrorMessage = R.string.cta_error_message;
    public static final int nextButton = R.string.next_button;
    public static final int closeButton = R.string.close_button;
    public static final int defaultButton = R.string.default_button;
    public static final int validationRequired = R.string.validation_required;
    public static final int validationEmail = R.string.validation_email;
    public static final int validationConfirmation = R.string.validation_confirmation;
}
