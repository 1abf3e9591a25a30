package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.LocaleListCompat;

import com.talvenix.kettlebell.Program;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's chosen locale, the languages it offers, the locale's week order and number formatting.
 */
public final class FormatUtils {
    public static Locale locale = Locale.getDefault();
    /** Language tags offered in the language settings. */
    public static String[] languages = {"en", "de", "es", "fr", "it", "pt", "ru", "uk", "pl", "tr", "ja", "zh"};
    /** Calendar day constants of one week, starting on the locale's first day. */
    public static int[] dayOfWeek = new int[7];

    /**
     * From API 33 the app locales come from the platform; below, from the tag stored under "lang"
     * in the "APP_LOCALE" preferences, which is also applied to the application's resources. With
     * no choice the system default is used.
     */
    public static void initLocale() {
        Locale chosen = null;
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleListCompat locales = LocaleDelegate.getApplicationLocales();
            if (!locales.isEmpty()) chosen = locales.get(0);
        } else {
            String tag = Program.context.getSharedPreferences("APP_LOCALE", Context.MODE_PRIVATE).getString("lang", "");
            if (!TextUtils.isEmpty(tag)) {
                chosen = Locale.forLanguageTag(tag);
                updateResources(Program.context.getResources(), chosen);
            }
        }
        locale = chosen != null ? chosen : Locale.getDefault();
        int first = Calendar.getInstance(locale).getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            dayOfWeek[i] = (first - 1 + i) % 7 + 1;
        }
    }

    public static String formatNumber(int n) {
        return NumberFormat.getIntegerInstance(locale).format(n);
    }

    /** Takes up the stored choice and recreates the activity in it. */
    public static void applyLocale(Activity activity) {
        initLocale();
        updateResources(activity.getResources(), locale);
        updateResources(Program.context.getResources(), locale);
        activity.recreate();
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale l) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(l);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
