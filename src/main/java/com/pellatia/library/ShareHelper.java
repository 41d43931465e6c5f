/*
 * Builds a popup of share targets and launches the one chosen. showShareMenu queries apps that
 * accept ACTION_SEND for the current MIME type, marks each keyword slot whose keyword appears in
 * an app's package or activity name, and shows one item per marked slot. Choosing an item calls
 * shareTo with that keyword, which fills an intent and opens a chooser with the package set to the
 * first matching app.
 */
package com.pellatia.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.pellatia.utils.ActionItem;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareHelper {

	/**
	 * The context and path are static, so each new ShareHelper replaces them for every instance
	 * and for shareTo calls made through older popups.
	 */
	private static Context context;
	private static String path;
	private String subject = "", text = "";
	private String mimeType = "*/*";
	private String smsBody = "";
	/**
	 * The open popup, read by ShareCancelListener and ShareOptionClickListener. It is null before
	 * any menu is shown and after dismissShareDialog closes it.
	 */
	static QuickActionPopup shareDialog = null;

	public ShareHelper(Context context, String trackPath) {
		ShareHelper.context = context;
		ShareHelper.path = trackPath;
	}

	/**
	 * Returns true only when a popup exists and its window is showing; in that case the popup is
	 * dismissed and the reference cleared. Otherwise nothing changes and false is returned.
	 */
	public static boolean dismissShareDialog() {
		boolean isShareDialog = false;
		if (shareDialog != null && shareDialog.popupWindow.isShowing()) {
			ShareHelper.shareDialog.dismiss();
			ShareHelper.shareDialog = null;
			isShareDialog = true;
		}
		return isShareDialog;
	}

	/** Shows a popup with the share targets available on the device. */
	public final void showShareMenu(View anchor) {
		// The MIME type set at menu time decides which apps are listed. A later setMimeType
		// affects shareTo but not the items already shown.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(this.mimeType);

		// Index i in share_to, share_to_active and smallDrawable, and case i of the switch below,
		// all describe the same target, and shareTo receives share_to[i] through the item's action
		// id.
		final String[] share_to = { "email", "gmail", "face", "twi", "picasa",
				"gplus", "blue", "mms" };
		// There are nine slots against eight keywords. Slot 8 reaches only the default case and is
		// never marked, so it never appears in the popup.
		final Integer[] share_to_active = new Integer[] { 0, 0, 0, 0, 0, 0, 0,
				0, 0 };

		final List<ResolveInfo> resInfo = ShareHelper.context
				.getPackageManager().queryIntentActivities(intent, 0);
		final List<Drawable> smallDrawable = new ArrayList<Drawable>();
		for (int i = 0; i < share_to_active.length; i++) {
			smallDrawable.add(null);
		}
		// An app can mark several slots, and several apps can mark one slot. For example,
		// "org.example.bluechat" contains "blue" and marks slot 6; if another matching app is
		// listed later, its icon replaces this one.
		if (!resInfo.isEmpty()) {
			for (final ResolveInfo ri : resInfo) {
				for (int index = 0; index < share_to.length; index++) {
					if (ri.activityInfo.packageName.toLowerCase().contains(
							share_to[index])
							|| ri.activityInfo.name.toLowerCase().contains(
									share_to[index])) {
						share_to_active[index] = 1;
						smallDrawable
								.set(index,
										ri.activityInfo
												.loadIcon(ShareHelper.context
														.getPackageManager()));
					}
				}
			}
		}

		final List<ActionItem> shareMenu = new ArrayList<ActionItem>();
		shareDialog = new QuickActionPopup(anchor);
		// An item is built for every slot, including unmarked ones that get no title or icon, so
		// shareMenu.get(index) below stays aligned with the slot index.
		for (int index = 0; index < share_to_active.length; index++) {
			final ActionItem item = new ActionItem();
			switch (index) {
			case 0:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13150));
					// The matched app's own icon is preferred; the resource drawable is used only
					// when the app gave no icon.
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2220));
				}
				break;
			case 1:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13146));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2199));
				}
				break;
			case 2:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13145));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2177));
				}
				break;
			case 3:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13153));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2428));
				}
				break;
			case 4:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13151));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2326));
				}
				break;
			case 5:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13147));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2200));
				}
				break;
			case 6:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13144));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2078));
				}
				break;
			case 7:
				if (share_to_active[index] == 1) {
					item.setTitle(ResourceHelper
							.getString(13149));
					if (smallDrawable.get(index) != null)
						item.setIcon(smallDrawable.get(index));
					else
						item.setIcon(ResourceHelper.getInstance(
								ShareHelper.context).getDrawable(
								2078));
				}
				break;
			default:
				break;
			}

			item.setActionId(index);
			shareMenu.add(item);
			// Each listener gets the share_to array and its own item, and resolves the keyword
			// through the action id set just above.
			item.setClickListener(new ShareOptionClickListener(this,
					share_to, item));
		}

		// Only marked slots are added, in slot order, so an empty query result gives an empty
		// popup.
		for (int index = 0; index < share_to_active.length; index++) {
			if (share_to_active[index] == 1)
				shareDialog.addActionItem(shareMenu
						.get(index));
		}

		// A later tap on the anchor shows the stored popup again instead of rebuilding the list.
		anchor.setOnClickListener(new ShareCancelListener(0));
		shareDialog.setArrowPosition(3);
		shareDialog.showOriented(1);
	}

	/**
	 * The setters only store values that shareTo reads, so they take effect only if called before
	 * an option is chosen.
	 */
	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final void setSmsBody(String body) {
		this.smsBody = body;
	}

	/**
	 * For "mms" (case-insensitive) this uses ACTION_VIEW with the MMS-SMS type; otherwise it uses
	 * ACTION_SEND with the current MIME type. It then looks for the first resolving app whose
	 * lower-cased package or activity name contains app.
	 */
	final void shareTo(String app) {
		Intent shareIntent;
		if (app.equalsIgnoreCase("mms")) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			shareIntent = sendIntent;
		}
		else {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(this.mimeType);
			shareIntent = intent;
		}

		File file = null;
		// A file stream is attached only when the static path is non-empty; otherwise only the
		// text extras are sent.
		final boolean fileShared = (ShareHelper.path.length() != 0?((file = new File(
				ShareHelper.path)) != null):false);

		boolean share = false;
		final List<ResolveInfo> resInfo = ShareHelper.context
				.getPackageManager().queryIntentActivities(shareIntent, 0);

		if (!resInfo.isEmpty()) {
			for (final ResolveInfo info : resInfo) {
				// Names are lower-cased but app is not, so app must already be lower case to
				// match; the share_to keywords are.
				if (info.activityInfo.packageName.toLowerCase().contains(app)
						|| info.activityInfo.name.toLowerCase().contains(app)) {
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
					// The text is parsed as HTML, so markup passed to setText arrives as styled
					// text.
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(this.text));
					shareIntent.putExtra("sms_body", this.smsBody);
					shareIntent.putExtra("compose_mode", true);

					if (fileShared) {
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(file));
					}
					shareIntent.setPackage(info.activityInfo.packageName);
					share = true;
					break;
				}
			}
			// If no app matched, nothing is launched and the method returns without reporting it.
			if (!share)
				return;

			ShareHelper.context
					.startActivity(Intent.createChooser(shareIntent, "Select"));
		}
		return;
	}
}
