/*
 * Inflates a settings screen whose root view opens the translation site through an ACTION_VIEW
 * intent, and shows a help-us message only when the system language is in LanguageCodes.codes.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvenix.kettlebell.R;

import k2.LanguageCodes;

public class SettingsTranslateFragment extends Fragment {

    private void openSite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.app.example")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_translate, container, false);

        // The listener sits on the root, so a tap anywhere on the screen opens the site unless a
        // child view handles the click itself.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSite();
            }
        });

        TextView helpUs = root.findViewById(R.id.help_us);

        // Uses the system configuration's first locale, not the app's resources, so only the
        // language part is compared, e.g. "de" for de-DE.
        String locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();

        // The text is replaced only when the system language is one of the listed codes
        for (String code : LanguageCodes.codes) {
            // TextUtils.equals accepts null on either side, so a null code simply fails to match.
            if (TextUtils.equals(code, locale)) {
                helpUs.setText("Help us improve\n\nthe translation of the app\n\non");
                break;
            }
        }

        return root;
    }
}
