package com.pellatia.emp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellatia.playerui.PlayerUI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start, with Robolectric as the host: copies the music folder named by -Dmusic onto
 * the external storage, where the program looks for music, launches PlayerUI the way the launcher
 * does, prints what the screen and any dialog show, and ends. Run by the pom's run-app execution;
 * the name does not end in Test, so the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlayer
{
	@Test
	public void start() throws IOException
	{
		File music = new File(System.getProperty("music", ""));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		if (music.isDirectory())
		{
			copy(music, new File(storage, music.getName()));
			System.out.println("music: " + music + " -> " + new File(storage, music.getName()));
		}
		else
		{
			System.out.println("music: no folder at '" + music + "', the library stays empty");
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName("com.pellatia.emp", PlayerUI.class.getName());
		PlayerUI player = Robolectric.buildActivity(PlayerUI.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + player.getLocalClassName());
		print(player.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				System.out.println("dialog:");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	/** Prints the text of every shown text view (buttons in brackets) under view. */
	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			String text = ((TextView) view).getText().toString();
			System.out.println("  " + (view instanceof Button ? "[" + text + "]" : text));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void copy(File from, File to) throws IOException
	{
		if (from.isDirectory())
		{
			to.mkdirs();
			for (File f : from.listFiles())
			{
				copy(f, new File(to, f.getName()));
			}
		}
		else
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
