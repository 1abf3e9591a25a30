package unnamed;

/**
 * Whole numbers written in the app's locale.
 */
public final class NumberText {

    public static String format(int n) {
        return String.format(FormatUtils.locale, "%d", n);
    }
}
