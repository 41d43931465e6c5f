package com.pellatia.library;

import android.preference.Preference;

import com.pellatia.emp.R;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.ResourceHelper;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {

	private PreferencesUI preferencesUI;
    
    FeedbackClickListener(PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

	@Override
	public final boolean onPreferenceClick(Preference waste) {
		String text = ResourceHelper.getString(13447);
		String subject = String.format(text, preferencesUI.getString(R.string.app_name));

		text = ResourceHelper.getString(13446);
		String message = String.format(text, preferencesUI.getString(R.string.app_name));
		// The body is the formatted intro followed by two more resource strings, appended without
		// formatting.
		message += ResourceHelper.getString(13250);
		message += ResourceHelper.getString(13445);
		
		text = ResourceHelper.getString(13453);
		String title = String.format(text, preferencesUI.getString(R.string.app_name));
		
		AppUtils.sendMessage(preferencesUI, subject, message, "", title, "text/*");
		return true;
	}
}
