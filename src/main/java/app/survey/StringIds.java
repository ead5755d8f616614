package app.survey;

/**
 * A compile-time constant, inlined wherever it is used.
 */
public final class StringIds {
    public static final int stringId = 2131361799;
}
