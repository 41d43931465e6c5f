/*
 * Loads the string-id table and resources of a saved language package, applies a matching locale,
 * and serves localized strings by index. The constructor reads the saved index; a nonzero index
 * loads ids from the saved package, and a missing package resets the saved choice to English. The
 * static helpers, applyLocale and showLanguageDialog share the same three preference keys.
 * showLanguageDialog builds its rows from languages, the list that isLanguageSet hands to
 * collectPackages.
 */
package com.pellatia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.pellatia.emp.R;

import java.util.ArrayList;
import java.util.Locale;

public final class LanguageManager extends AppPackageHelper {

	private Context context;
	/**
	 * Static, so every instance shares it. getLocalizedString indexes it by a string id's low bits
	 * minus one, and a 0 entry means no translation.
	 */
	private static int[] langStringIds;
	private Resources resources;
	/**
	 * These are the preference keys for the saved choice: the list index, the language name that
	 * applyLocale maps, and the package name.
	 */
	private static String prefIndexKey = "CurLangIndex";
	private static String prefNameKey = "CurLangName";
	private static String prefPkgKey = "CurLangPkgName";
	/**
	 * This prefix names the language packages and is also the market search term used by
	 * LanguageNeutralClickListener.
	 */
	public static String langPackagePrefix = "com.pellatia.emp.languages.";

	/**
	 * Holds StringPair entries, with first as the language name and second as the package name, as
	 * LanguageSelectClickListener reads them.
	 */
	ArrayList languages = new ArrayList();

	LanguageManager(Context context) {
		super(context);
		this.context = context;
		Resources[] resArray = new Resources[1];
		int index = this.preferences.getInt(prefIndexKey, 0);
		// Static, so the ids of a package chosen earlier must not outlive a return to English.
		langStringIds = null;

		// Index 0 is English, the built-in default, so nothing is loaded and resources stays null.
		if (index != 0) {
			String prefPackage = this.preferences.getString(prefPkgKey, this.packageName);
			// If getResourceIdsForVersion sets this flag, the warning toast below is shown.
			boolean[] continuation = new boolean[1];
			try {
				int v = 3;
				langStringIds = getResourceIdsForVersion(prefPackage, resArray, v, continuation);
				this.resources = resArray[0];
				// Runs after resources is assigned, because applyLocale updates that object's
				// configuration as well.
				applyLocale(this.context);

				if (continuation[0]) {
					Toast.makeText(context, R.string.strWarningLowerLangPkg, Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// The saved package is gone, so the loaded state is cleared and English is saved
				// at index 0 with this app's own package, and later starts skip the lookup.
				this.resources = null;
				langStringIds = null;
				saveLanguage(this.preferences, 0, "English", this.packageName);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes all three keys in one editor and commits synchronously. Index 0 makes
	 * isDefaultLanguage true and makes the constructor skip loading.
	 */
	public static void saveLanguage(SharedPreferences preferences, int index, String languageName, String packageName) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(prefIndexKey, index);
		editor.putString(prefPkgKey, packageName);
		editor.putString(prefNameKey, languageName);
		editor.commit();
	}

	public static boolean isDefaultLanguage(SharedPreferences preferences) {
		int index = preferences.getInt(prefIndexKey, 0);
		return index == 0 ? true : false;
	}

	/**
	 * Masks stringId to its low ResourceHelper.indexBits bits and subtracts one to get the slot.
	 * For example, with indexBits 8, id 0x1203 gives slot 2. Returns null when no package is
	 * loaded, when the slot holds 0, or when the lookup throws.
	 */
	public final String getLocalizedString(int stringId) {
		String localizedString = null;
		int index = ((1 << ResourceHelper.indexBits) - 1 & stringId) - 1;

		if (langStringIds != null) {

			int resourceId = langStringIds[index];
			if (resourceId != 0) {
				try {
					localizedString = this.resources.getString(resourceId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return localizedString;
	}

	/**
	 * Maps the saved name, ignoring case, to a two-letter language code, and any unlisted name
	 * keeps "en". Sets that locale as the JVM default, then pushes it into both the context's
	 * resources and the package's resources.
	 */
	public final void applyLocale(Context context) {
		String languageName = preferences.getString(prefNameKey, "English");
		String localePrefixString = "en";
		if (languageName.equalsIgnoreCase("English")) {
			localePrefixString = "en";
		} else if (languageName.equalsIgnoreCase("French")) {
			localePrefixString = "fr";
		} else if (languageName.equalsIgnoreCase("Portuguese")) {
			localePrefixString = "pt";
		} else if (languageName.equalsIgnoreCase("Spanish")) {
			localePrefixString = "es";
		} else if (languageName.equalsIgnoreCase("Afrikaans")) {
			localePrefixString = "af";
		} else if (languageName.equalsIgnoreCase("Indonesian")) {
			localePrefixString = "id";
		} else if (languageName.equalsIgnoreCase("Catalan")) {
			localePrefixString = "ca";
		} else if (languageName.equalsIgnoreCase("Czech")) {
			localePrefixString = "cs";
		} else if (languageName.equalsIgnoreCase("Danish")) {
			localePrefixString = "da";
		} else if (languageName.equalsIgnoreCase("German")) {
			localePrefixString = "de";
		} else if (languageName.equalsIgnoreCase("Italian")) {
			localePrefixString = "it";
		} else if (languageName.equalsIgnoreCase("Croatian")) {
			localePrefixString = "hr";
		} else if (languageName.equalsIgnoreCase("Latvian")) {
			localePrefixString = "lv";
		} else if (languageName.equalsIgnoreCase("Lithuanian")) {
			localePrefixString = "lt";
		} else if (languageName.equalsIgnoreCase("Hungarian")) {
			localePrefixString = "hu";
		} else if (languageName.equalsIgnoreCase("Dutch")) {
			localePrefixString = "nl";
		} else if (languageName.equalsIgnoreCase("Norwegian-Bokmol")) {
			localePrefixString = "nb";
		} else if (languageName.equalsIgnoreCase("Polish")) {
			localePrefixString = "pl";
		} else if (languageName.equalsIgnoreCase("Romanian")) {
			localePrefixString = "ro";
		} else if (languageName.equalsIgnoreCase("Slovak")) {
			localePrefixString = "sk";
		} else if (languageName.equalsIgnoreCase("Slovenian")) {
			localePrefixString = "sl";
		} else if (languageName.equalsIgnoreCase("Finnish")) {
			localePrefixString = "fi";
		} else if (languageName.equalsIgnoreCase("Swedish")) {
			localePrefixString = "sv";
		} else if (languageName.equalsIgnoreCase("Vietnamese")) {
			localePrefixString = "vi";
		} else if (languageName.equalsIgnoreCase("Turkish")) {
			localePrefixString = "tr";
		} else if (languageName.equalsIgnoreCase("Greek")) {
			localePrefixString = "el";
		} else if (languageName.equalsIgnoreCase("Bulgarian")) {
			localePrefixString = "bg";
		} else if (languageName.equalsIgnoreCase("Russian")) {
			localePrefixString = "ru";
		} else if (languageName.equalsIgnoreCase("Korean")) {
			localePrefixString = "ko";
		} else if (languageName.equalsIgnoreCase("Chinese")) {
			localePrefixString = "zh";
		} else if (languageName.equalsIgnoreCase("Japanese")) {
			localePrefixString = "ja";
		} else if (languageName.equalsIgnoreCase("Thai")) {
			localePrefixString = "th";
		}
		final Locale locale = new Locale(localePrefixString);
		Locale.setDefault(locale);
		final Configuration configuration = new Configuration();
		configuration.locale = locale;
		// The first update localizes the context's resources and the second localizes the loaded
		// package's resources, so resources must be non-null before this is called.
		context.getResources().updateConfiguration(configuration,
				context.getResources().getDisplayMetrics());
		this.resources.updateConfiguration(configuration,
				this.resources.getDisplayMetrics());
	}

	/**
	 * Returns false without a package manager; otherwise it returns collectPackages' result for
	 * the prefix, "English" and the languages list.
	 */
	public final boolean isLanguageSet() {
		return (this.packageManager == null ? false : collectPackages(
						langPackagePrefix, "English", this.languages));
	}

	/**
	 * fillChoiceLabels fills the label array and returns the row to preselect from the saved
	 * package. The selection goes to LanguageSelectClickListener and the neutral button goes to
	 * LanguageNeutralClickListener.
	 */
	public final void showLanguageDialog(Context context) {
		final CharSequence[] strings = new CharSequence[this.languages.size()];
		String possibleDefaultPackage = preferences.getString(prefPkgKey,
				this.packageName);
		int defaultIndex = fillChoiceLabels(this.languages, possibleDefaultPackage, strings);
		DialogInterface.OnClickListener neutralClickListener = new LanguageNeutralClickListener(context);
		DialogInterface.OnClickListener selectedStringListener = new LanguageSelectClickListener(this, context);
		String prompt = ResourceHelper.getString(13229);
		String neutralButton = ResourceHelper.getString(13348);
		showSingleChoiceDialog(context, prompt, defaultIndex, strings, selectedStringListener, neutralButton, neutralClickListener);
	}
}
