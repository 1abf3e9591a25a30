package k2;

/**
 * Language codes (ISO 639-1, as Locale.getLanguage gives them) of the system languages for which
 * the translate screen asks for help with the app's translation.
 */
public final class LanguageCodes {
    public static final String[] codes = {"de", "es", "fr", "it", "pt", "ru", "uk", "pl", "tr", "ja", "zh"};

    private LanguageCodes() {
    }
}
