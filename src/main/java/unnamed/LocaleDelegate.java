package unnamed;

import android.app.LocaleManager;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import com.talvenix.kettlebell.Program;

/**
 * Per-app language through the platform LocaleManager (API 33 and later). appcompat 1.3.1 has no
 * setApplicationLocales, so this stands in for it. Below API 33 the app keeps its choice in the
 * "APP_LOCALE" preferences ("lang"), which FormatUtils reads.
 */
public final class LocaleDelegate {

    private LocaleDelegate() {
    }

    /**
     * Sets the application locales. An empty list returns the app to the system language.
     */
    public static void setApplicationLocales(LocaleListCompat locales) {
        final Context context = Program.context;
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager manager = context.getSystemService(LocaleManager.class);
            manager.setApplicationLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
        } else {
            String tag = locales.isEmpty() ? null : locales.get(0).toLanguageTag();
            context.getSharedPreferences("APP_LOCALE", Context.MODE_PRIVATE).edit().putString("lang", tag).commit();
        }
    }

    /**
     * The application locales set through the platform; empty below API 33 or when none is set.
     */
    public static LocaleListCompat getApplicationLocales() {
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager manager = Program.context.getSystemService(LocaleManager.class);
            return LocaleListCompat.forLanguageTags(manager.getApplicationLocales().toLanguageTags());
        }
        return LocaleListCompat.getEmptyLocaleList();
    }
}
