/*
 * Shows the limited-use disclosure web page inside settings. onCreateView inflates the layout and
 * keeps its WebView, and onActivityCreated, which runs after it, sets the toolbar subtitle and
 * loads the page with JavaScript enabled.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talvenix.kettlebell.R;

public class LimitedUseDisclosureFragment extends Fragment {
	private WebView privacy;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The toolbar belongs to the host activity and may be absent, so the subtitle is set only
		// when it is found.
		final Toolbar toolbar=getActivity().findViewById(R.id.toolbar);
		if(toolbar!=null)toolbar.setSubtitle(R.string.limited_use_disclosure);

		try {
			privacy.getSettings().setJavaScriptEnabled(true);
			privacy.loadUrl("https://fitapp.example/limited-use-disclosure/");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.fragment_privacy,container,false);
		privacy=root.findViewById(R.id.privacy);

		return root;
	}
}
