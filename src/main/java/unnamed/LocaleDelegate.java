package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import com.talvenix.kettlebell.Program;

/**
 * Per-app language through the platform LocaleManager (API 33 and later; its callers check the
 * level). appcompat 1.3.1 has no setApplicationLocales, so this stands in for it.
 */
public final class LocaleDelegate {

    private LocaleDelegate() {
    }

    /**
     * Sets the application locales. An empty list returns the app to the system language.
     */
    public static void setApplicationLocales(LocaleListCompat locales) {
        LocaleManager manager = Program.context.getSystemService(LocaleManager.class);
        manager.setApplicationLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
    }

    /**
     * The application locales set through the platform; empty when none is set.
     */
    public static LocaleListCompat getApplicationLocales() {
        LocaleManager manager = Program.context.getSystemService(LocaleManager.class);
        return LocaleListCompat.forLanguageTags(manager.getApplicationLocales().toLanguageTags());
    }
}
