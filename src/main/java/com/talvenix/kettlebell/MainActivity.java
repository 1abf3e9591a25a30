/*
 * Opens one screen at a time in the content frame below the toolbar. On first creation the
 * screen's class name comes from the intent's "fragment" extra, or is the statistics summary when
 * that extra is absent, and the optional "args" bundle becomes its arguments. showScreen later
 * swaps the shown screen. A back press is first offered to the shown screen, and goes back only if
 * that screen does not take it.
 */
package com.talvenix.kettlebell;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import unnamed.BaseFragment;
import unnamed.StatisticsSummaryFragment;
import unnamed.ToolbarActivity;

/**
 * The single activity: a toolbar above a content frame that shows one screen (fragment) at a time.
 */
public class MainActivity extends ToolbarActivity {
    /**
     * Holds the most recently created activity, so code without a reference can reach it; it is
     * null once that activity is destroyed.
     */
    public static MainActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        // After a restore the fragment manager brings the shown screen back by itself.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragment");
            if (name == null) {
                name = StatisticsSummaryFragment.class.getName();
            }
            Bundle args = getIntent().getBundleExtra("args");
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        // A newer activity may already have set instance in its own onCreate before this one is
        // destroyed, so the field is cleared only while it still points here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showScreen(Class<? extends Fragment> cls, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), cls.getName());
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        // With "skip_stack" true the replacement is not pushed, so back does not return to the
        // screen it replaced.
        if (!args.getBoolean("skip_stack")) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content);
        // Returning here skips the default back handling entirely.
        if (shown instanceof BaseFragment && ((BaseFragment) shown).confirmExit()) {
            return;
        }
        super.onBackPressed();
    }
}
