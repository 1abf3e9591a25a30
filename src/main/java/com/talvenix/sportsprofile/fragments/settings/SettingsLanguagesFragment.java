/*
 * Lets the user choose the app language from a list. The adapter turns the FormatUtils.languages
 * tags into distinct Locale objects and marks the one equal to FormatUtils.locale. A click arrives
 * through RecyclerItemClickHelper, stores the chosen tag and then calls FormatUtils.applyLocale on
 * the activity.
 */
package com.talvenix.sportsprofile.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenix.kettlebell.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FormatUtils;
import unnamed.LocaleDelegate;
import unnamed.RecyclerItemClickHelper;
import unnamed.ViewInflater;

public class SettingsLanguagesFragment extends Fragment implements RecyclerItemClickHelper.OnItemClickListener {
	private Adapter adapter;
	private RecyclerView list;
	private RecyclerItemClickHelper recyclerViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter=new Adapter(FormatUtils.languages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_languages, container, false);

		list=v.findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		list.setAdapter(adapter);

		// The helper reports row clicks to onItemClick with the adapter position.
		recyclerViewHelper=new RecyclerItemClickHelper(list, this);

		return v;
	}

	public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<Locale> locales=new ArrayList<>();

		/**
		 * Tags that parse to the same Locale are kept once, in first-seen order, so a tag listed
		 * twice gives one row.
		 */
		public Adapter(String[] tags) {
			for(String tag : tags) {
				Locale locale=Locale.forLanguageTag(tag);
				if(!locales.contains(locale)) {
					locales.add(locale);
				}
			}
		}

		public Locale getItem(int position) {
			return locales.get(position);
		}

		@Override
		public int getItemCount() {
			return locales.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			int layout=R.layout.item_lang;
			View view=ViewInflater.inflate(viewGroup, layout, viewGroup, false);
			return new ItemHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
			ItemHolder holder=(ItemHolder)viewHolder;

			Locale locale=locales.get(index);
			// Each language name is shown in that language, with its first character upper-cased,
			// because some names start lowercase, such as the French name "français".
			StringBuilder sb=new StringBuilder(locale.getDisplayName(locale));
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

			holder.name.setText(sb.toString());
			// INVISIBLE rather than GONE keeps every row the same width whether it is checked or
			// not.
			holder.checked.setVisibility(locale.equals(FormatUtils.locale) ? View.VISIBLE : View.INVISIBLE);
		}

		public static class ItemHolder extends RecyclerView.ViewHolder {
			final TextView name;
			final View checked;

			public ItemHolder(View itemView) {
				super(itemView);

				name=itemView.findViewById(R.id.name);
				checked=itemView.findViewById(R.id.checked);
			}
		}
	}

	@Override
	public void onItemClick(RecyclerView parent, View itemView, int position) {
		final FragmentActivity activity=getActivity();
		final Locale item=((Adapter)list.getAdapter()).getItem(position);
		// Choosing the language already in use does nothing.
		if(FormatUtils.locale.equals(item)) return;

		try {
			// Below API 33 the tag is saved under "lang" in the private "APP_LOCALE" file, and
			// commit writes it before applyLocale runs. From API 33 it is set as the application
			// locale through LocaleDelegate.
			if(Build.VERSION.SDK_INT < 33) {
				final SharedPreferences prefs=activity.getSharedPreferences("APP_LOCALE", Context.MODE_PRIVATE);
				prefs.edit().putString("lang", item.toLanguageTag()).commit();
			} else {
				LocaleDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(item.toLanguageTag()));
			}
			FormatUtils.applyLocale(activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
