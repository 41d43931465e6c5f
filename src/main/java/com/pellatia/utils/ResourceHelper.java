package com.pellatia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The app's resource lookup by numeric key, for skins and language packs. A key holds a type in
 * its high bits and, in its low indexBits bits, a position in AppPackageHelper's resourceNames plus
 * one. The position is resolved to an id in the chosen skin package, else in the app's own
 * package; strings of a chosen language package come first. One instance is cached; reset drops
 * it so the next getInstance reloads the skin and language chosen in preferences.
 */
public final class ResourceHelper
{
	/** Number of low key bits that hold the position in resourceNames plus one. */
	public static final int indexBits = 11;
	/** Start of each group of resourceNames: drawables come first, at 0. */
	public static final int colorStartIndex = 395;
	public static final int animStartIndex = 439;
	public static final int layoutStartIndex = 457;
	public static final int idStartIndex = 523;
	public static final int stringStartIndex = 855;
	public static final int resourceEndIndex = 1231;
	/** Installed packages whose names start with this are offered as skins. */
	public static final String resourcePackagePrefix = "com.pellatia.emp.skins.";
	/** Preference holding the package name of the chosen skin; the app's own package by default. */
	static final String skinPrefKey = "prefSkinName";
	/** Lowest versionCode of a skin package that holds every resource, as for language packs. */
	private static final int skinVersionCode = 3;

	private static ResourceHelper instance;
	/** The app's own package name, known once an instance was made. */
	private static String ownPackage;

	private Context context;
	private SharedPreferences preferences;
	/** Also the package helper that finds skins and resolves names to ids. */
	private LanguageManager languageManager;
	private Resources resources;
	private int[] ownIds;
	/** Null while the app's own package is the skin. */
	private Resources skinResources;
	private int[] skinIds;
	/** Skin packages found by isFirstActionAvailable, as StringPair (label, package). */
	ArrayList skins = new ArrayList();

	private ResourceHelper(Context context)
	{
		this.context = context;
		ownPackage = context.getPackageName();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.languageManager = new LanguageManager(context);
		Resources[] resArray = new Resources[1];
		boolean[] isOutdated = new boolean[1];
		try {
			this.ownIds = this.languageManager.getResourceIdsForVersion(ownPackage, resArray, 0, isOutdated);
			this.resources = resArray[0];
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		String skinPackage = getResourcePackage(this.preferences);
		if (!skinPackage.equals(ownPackage)) {
			try {
				this.skinIds = this.languageManager.getResourceIdsForVersion(skinPackage, resArray, skinVersionCode, isOutdated);
				this.skinResources = resArray[0];
				if (isOutdated[0]) {
					Toast.makeText(context, getLabel(13491), Toast.LENGTH_SHORT).show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// The skin was removed: the app's own resources are the skin again.
				this.skinIds = null;
				this.preferences.edit().putString(skinPrefKey, ownPackage).commit();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the cached instance, making it from the context's application context when there
	 * is none. Callers that hold no context pass null once an instance exists.
	 */
	public static ResourceHelper getInstance(Context context)
	{
		if (instance == null) {
			instance = new ResourceHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Drops the cached instance, so the next getInstance loads the chosen skin and language. */
	public static void reset()
	{
		instance = null;
	}

	/**
	 * Applies the chosen language's locale again after the configuration changed (Android then
	 * restores the system locale).
	 */
	public static void refresh(Context context)
	{
		ResourceHelper helper = getInstance(context);
		if (!LanguageManager.isDefaultLanguage(helper.preferences)) {
			helper.languageManager.applyLocale(context);
		}
	}

	/** Package of the chosen skin, the app's own package when none is chosen. */
	public static String getResourcePackage(SharedPreferences prefs)
	{
		return prefs.getString(skinPrefKey, ownPackage);
	}

	/** True when packageName is not the chosen skin package (null always counts as changed). */
	public static boolean isPackageChanged(String packageName, SharedPreferences prefs)
	{
		return packageName == null || !packageName.equalsIgnoreCase(getResourcePackage(prefs));
	}

	/** The text of a string key: the language package's, else the skin's, else the app's own. */
	public static String getString(int key)
	{
		return instance.getLabel(key);
	}

	/** Position in resourceNames of a key. */
	private static int indexOf(int key)
	{
		return ((1 << indexBits) - 1 & key) - 1;
	}

	/** The skin's Resources where the skin holds the entry, else the app's own. */
	private Resources resourcesOf(int index)
	{
		return this.skinIds != null && this.skinIds[index] > 0 ? this.skinResources : this.resources;
	}

	/** The id that goes with resourcesOf(index). */
	private int idOf(int index)
	{
		return this.skinIds != null && this.skinIds[index] > 0 ? this.skinIds[index] : this.ownIds[index];
	}

	/** Text of a string key, for callers that hold the instance. */
	public String getLabel(int key)
	{
		String text = this.languageManager.getLocalizedString(key);
		if (text == null) {
			int index = indexOf(key);
			text = resourcesOf(index).getString(idOf(index));
		}
		return text;
	}

	/** A drawable key's drawable, from the skin where it has one. */
	public Drawable getDrawable(int key)
	{
		int index = indexOf(key);
		return resourcesOf(index).getDrawable(idOf(index));
	}

	/** A drawable key's id in the app's own package, for cursors and views that take an id. */
	public int getDrawableId(int key)
	{
		return this.ownIds[indexOf(key)];
	}

	/** A drawable key's image decoded as a Bitmap, from the skin where it has one. */
	public Bitmap getBitmap(int key)
	{
		int index = indexOf(key);
		return BitmapFactory.decodeResource(resourcesOf(index), idOf(index));
	}

	/** A colour key's colour, from the skin where it has one. */
	public int getColor(int key)
	{
		int index = indexOf(key);
		return resourcesOf(index).getColor(idOf(index));
	}

	/** Colour of the text of popup and action bar items in their normal state. */
	public int getTextColor()
	{
		return getColor(4498);
	}

	/** A layout key's layout in the skin package (the app's own when no skin is chosen), 0 if the skin has none. */
	public int getLayoutId(int key)
	{
		int index = indexOf(key);
		return this.skinIds == null ? this.ownIds[index] : Math.max(this.skinIds[index], 0);
	}

	/** A layout key's layout in the app's own package. */
	public int getDefaultLayoutId(int key)
	{
		return this.ownIds[indexOf(key)];
	}

	/** A view id key's id in the app's own package, whose layouts the screens inflate. */
	public int findViewId(int key)
	{
		return this.ownIds[indexOf(key)];
	}

	/** True when the package list for the skin choice could be read. */
	public boolean isFirstActionAvailable()
	{
		String label = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
		return this.languageManager.collectPackages(resourcePackagePrefix, label, this.skins);
	}

	/**
	 * Shows the skin choice: the app itself and the installed skin packages, with a button that
	 * searches the store for more. The choice is saved and handed to the activity (an
	 * OnStringSelectedListener) with code 24.
	 */
	public void runFirstAction(Activity activity)
	{
		CharSequence[] labels = new CharSequence[this.skins.size()];
		String current = getResourcePackage(this.preferences);
		int checked = AppPackageHelper.fillChoiceLabels(this.skins, current, labels);
		SkinSelectClickListener listener = new SkinSelectClickListener(this, activity);
		AppPackageHelper.showSingleChoiceDialog(activity, getString(13238), checked, labels, listener, getString(13239), listener);
	}

	/** True when the package list for the language choice could be read. */
	public boolean isSecondActionAvailable()
	{
		return this.languageManager.isLanguageSet();
	}

	/** Shows the language choice; the choice is handed to the activity with code 35. */
	public void runSecondAction(Activity activity)
	{
		this.languageManager.showLanguageDialog(activity);
	}

	/** Saves the skin at position chosen of the last skin list. */
	final String saveSkin(int chosen)
	{
		StringPair skin = (StringPair) this.skins.get(chosen);
		this.preferences.edit().putString(skinPrefKey, skin.second).commit();
		return skin.first;
	}
}
