package com.pellatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The numeric-key lookup: the app's own resources, a language package's strings over them, and a
 * skin package's resources with the app's own where the skin has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;

	/** The screen that receives the picked package, as PreferencesUI and PlayerUI do. */
	public static class PickerActivity extends Activity implements OnStringSelectedListener
	{
		String picked;
		int code;

		@Override
		public void onStringSelected(String item, int id)
		{
			picked = item;
			code = id;
		}
	}

	/**
	 * Resources of another installed package. With prefix, every string of the app exists in it
	 * as prefix + the app's text; with color, every colour exists in it as that colour; nothing
	 * else exists.
	 */
	private static class PackageResources extends Resources
	{
		private final Resources own;
		private final String prefix;
		private final int color;
		private final Map<Integer, String> names = new HashMap<Integer, String>();

		PackageResources(Resources own, String prefix, int color)
		{
			super(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration());
			this.own = own;
			this.prefix = prefix;
			this.color = color;
		}

		@Override
		public int getIdentifier(String name, String type, String pkg)
		{
			if (!(prefix != null && type.equals("string") || color != 0 && type.equals("color")))
				return 0;
			int id = 0x7e000000 + names.size() + 1;
			names.put(id, name);
			return id;
		}

		@Override
		public String getString(int id)
		{
			return prefix + own.getString(own.getIdentifier(names.get(id), "string", RuntimeEnvironment.getApplication().getPackageName()));
		}

		@Override
		public int getColor(int id)
		{
			return color;
		}
	}

	@Before
	public void setUp()
	{
		ResourceHelper.reset();
		activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
	}

	/** Installs a package of the given name whose resources are res. */
	private void install(String packageName, String label, Resources res)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1";
		info.versionCode = 3;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ShadowPackageManager.resources.put(packageName, res);
	}

	/** Checks a row of the open choice dialog and presses its positive button. */
	private static void pickRow(int row)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().setItemChecked(row, true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keysResolveInTheAppsOwnPackage()
	{
		ResourceHelper helper = ResourceHelper.getInstance(app);
		// The language toast of PreferencesUI formats its string with the language's name.
		assertTrue(String.format(ResourceHelper.getString(13350), "Klingon").contains("Klingon"));
		// QuickActionPopup inflates this layout and looks this view up in it.
		View popup = LayoutInflater.from(app).inflate(helper.getDefaultLayoutId(8702), null);
		assertNotNull(popup.findViewById(helper.findViewId(11059)));
		assertEquals(helper.getDefaultLayoutId(8702), helper.getLayoutId(8702));
	}

	@Test
	public void aChosenLanguagePackagesStringsWin()
	{
		ResourceHelper helper = ResourceHelper.getInstance(activity);
		String before = ResourceHelper.getString(13350);
		install(LanguageManager.langPackagePrefix + "test", "Testish", new PackageResources(app.getResources(), "[tt] ", 0));

		assertTrue(helper.isSecondActionAvailable());
		helper.runSecondAction(activity);
		pickRow(1);
		assertEquals(35, ((PickerActivity) activity).code);
		assertEquals("Testish", ((PickerActivity) activity).picked);

		// PreferencesUI reloads the lookup on code 35.
		ResourceHelper.reset();
		ResourceHelper.getInstance(activity);
		assertEquals("[tt] " + before, ResourceHelper.getString(13350));

		// Back to English (row 0): the package's strings no longer win.
		ResourceHelper.getInstance(activity).isSecondActionAvailable();
		ResourceHelper.getInstance(activity).runSecondAction(activity);
		pickRow(0);
		ResourceHelper.reset();
		ResourceHelper.getInstance(activity);
		assertEquals(before, ResourceHelper.getString(13350));
	}

	@Test
	public void aChosenSkinWinsAndTheAppsOwnFillsItsGaps()
	{
		ResourceHelper helper = ResourceHelper.getInstance(activity);
		int ownLayout = helper.getLayoutId(8702);
		String skin = ResourceHelper.resourcePackagePrefix + "green";
		install(skin, "Green", new PackageResources(app.getResources(), null, 0xFF00C000));

		assertTrue(helper.isFirstActionAvailable());
		helper.runFirstAction(activity);
		pickRow(1);
		assertEquals(24, ((PickerActivity) activity).code);
		assertTrue(ResourceHelper.isPackageChanged(app.getPackageName(), android.preference.PreferenceManager.getDefaultSharedPreferences(app)));

		// PreferencesUI reloads the lookup on code 24.
		ResourceHelper.reset();
		helper = ResourceHelper.getInstance(activity);
		// The colours QuickActionPopup uses come from the skin; its layout, which the skin lacks,
		// from the app.
		assertEquals(0xFF00C000, helper.getColor(4495));
		assertEquals(0, helper.getLayoutId(8702));
		assertEquals(ownLayout, helper.getDefaultLayoutId(8702));
		assertNotNull(helper.getDrawable(2208));
	}
}
