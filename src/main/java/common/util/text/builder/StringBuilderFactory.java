package common.util.text.builder;

/**
 * Starts a StringBuilder with the given text, for log lines built by chained appends.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }
}
