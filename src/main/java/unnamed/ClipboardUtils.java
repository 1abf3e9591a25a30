/*
 * Gathers the text shown in a view tree into one plain-text message, adds the link on its own
 * line, and hands the message to the system share chooser, started from the view's own context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shares the texts shown in a view (and its children) with a link, through the system chooser.
 */
public final class ClipboardUtils {
    public static void share(View content, String link) {
        StringBuilder text = new StringBuilder();
        collectTexts(content, text);
        // The newline is added even when no text was found, so such a message starts with an empty
        // line before the link.
        text.append("\n").append(link);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Context context = content.getContext();
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Walks depth-first in child order: a TextView adds its non-empty text, groups are descended
     * and other views add nothing, so a group holding "Squat" and "20" gives "Squat\n20".
     */
    private static void collectTexts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (!TextUtils.isEmpty(s)) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(s);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), text);
            }
        }
    }
}
