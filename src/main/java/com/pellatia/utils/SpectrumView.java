package com.pellatia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Shows the album art and, over it, the engine's spectrum as 25 bars (levels 0..100). While the
 * spectrum is shown, not paused and not idle, one SpectrumUpdateTask polls the engine. A sideways
 * swipe over the art clicks the next (leftwards) or previous (rightwards) button.
 */
public class SpectrumView extends View
{
	/** Levels of the 25 bands, set by SpectrumUpdateTask. */
	int[] levels = new int[25];
	/** True while a SpectrumUpdateTask runs. */
	boolean taskRunning;
	boolean showSpectrum;
	boolean pauseDisplay;
	private boolean idle = true;
	private SharedPreferences prefs;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private Bitmap albumArt;
	private float downX;
	/** Set when the last touch was a swipe, so the long press it started shows no menu. */
	private boolean swiped;
	private final Paint paint = new Paint();
	/** The bars' colour and the colour of their tops. */
	private final int barColor;
	private final int capColor;

	public SpectrumView(Context context)
	{
		super(context);
		barColor = getResources().getColor(com.pellatia.emp.R.color.spectrumBottomColor);
		capColor = getResources().getColor(com.pellatia.emp.R.color.spectrumTopColor);
	}

	public void setPreference(SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	/** The buttons a swipe clicks; the two views are not used. */
	public void setSwipeButtons(ImageButton next, ImageButton prev, View unusedA, View unusedB)
	{
		nextButton = next;
		prevButton = prev;
	}

	public void setAlbumArtImage(Bitmap image)
	{
		albumArt = image;
		invalidate();
	}

	public Bitmap getCurrentBitmap()
	{
		return albumArt;
	}

	/** An idle view (nothing playing) shows the art only. */
	public void setIdle(boolean idle)
	{
		this.idle = idle;
		startUpdates();
		invalidate();
	}

	/** Shows or hides the bars; the preference prefKeyShowSA must allow them too. */
	public void setShowSpectrum(boolean show)
	{
		showSpectrum = show && (prefs == null || prefs.getBoolean("prefKeyShowSA", true));
		startUpdates();
		invalidate();
	}

	/** A paused view stops polling and keeps the last bars. */
	public void setPaused(boolean paused)
	{
		pauseDisplay = paused;
		startUpdates();
	}

	/** False right after a swipe, so the swipe's long press opens no menu. */
	public boolean canShowMenu()
	{
		return !swiped;
	}

	/** Stops polling and drops the art. */
	public void release()
	{
		showSpectrum = false;
		albumArt = null;
	}

	private void startUpdates()
	{
		if (showSpectrum && !pauseDisplay && !idle && !taskRunning)
		{
			// Set here too, so a second call before onPreExecute starts no second task. The task
			// loops while the bars show, so it runs on the pool, not the serial queue that the
			// app's other tasks share.
			taskRunning = true;
			new SpectrumUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				swiped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				swiped |= Math.abs(event.getX() - downX) > getWidth() / 4f;
				break;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > getWidth() / 4f)
				{
					swiped = true;
					ImageButton button = dx < 0 ? nextButton : prevButton;
					if (button != null)
					{
						button.performClick();
					}
				}
				break;
			default:
				break;
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth();
		int h = getHeight();
		if (albumArt != null && !albumArt.isRecycled())
		{
			canvas.drawBitmap(albumArt, null, new Rect(0, 0, w, h), null);
		}
		if (!showSpectrum || idle)
		{
			return;
		}
		int[] bands = levels;
		float barWidth = (float) w / bands.length;
		for (int i = 0; i < bands.length; i++)
		{
			int level = Math.max(0, Math.min(100, bands[i]));
			float top = h - (float) h * level / 100;
			paint.setColor(barColor);
			canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, h, paint);
			paint.setColor(capColor);
			canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, Math.min(h, top + 3), paint);
		}
	}
}
