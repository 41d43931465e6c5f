package com.pellatia.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A dialog with a title and a list of text lines in alternating row colours (the track info
 * dialog). Tapping a line closes it.
 */
public final class ListPopup extends Dialog {
	final Context context;
	private final ArrayList<String> lines = new ArrayList<String>();

	public ListPopup(Context context, String title) {
		super(context);
		this.context = context;
		setTitle(title);
	}

	public void addLine(String line) {
		lines.add(line);
	}

	@Override
	public void show() {
		ListView list = new ListView(context);
		list.setAdapter(new ColoredListAdapter(this, context, lines.toArray(new String[lines.size()])));
		list.setOnItemClickListener(new DismissOnItemClickListener(this));
		setContentView(list);
		super.show();
	}
}
