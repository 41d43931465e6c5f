package com.pellatia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills from the bottom up to progress out of max; the base of VerticalSeekBar.
 */
public class VerticalProgressBar extends View
{
	/** The last ProgressUpdateRunnable that ran on this bar. */
	ProgressUpdateRunnable pendingUpdate;
	int progress;
	int max = 100;
	/** Draws the track and the filled part. */
	final Paint paint = new Paint();

	public VerticalProgressBar(Context context)
	{
		super(context);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Sets progress and max together, progress held to 0..max, and redraws. The bar does not
	 * animate, whatever animate says.
	 */
	public void setValues(int progress, int max, boolean animate)
	{
		this.max = Math.max(max, 0);
		this.progress = Math.max(0, Math.min(progress, this.max));
		invalidate();
	}

	/** Distance in pixels from the top to the level that progress reaches. */
	int levelY()
	{
		int span = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (max == 0 ? span : span - span * progress / max);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int centre = getWidth() / 2;
		paint.setColor(0xFF505050);
		canvas.drawRect(centre - 2, getPaddingTop(), centre + 2, getHeight() - getPaddingBottom(), paint);
		paint.setColor(0xFF3399FF);
		canvas.drawRect(centre - 2, levelY(), centre + 2, getHeight() - getPaddingBottom(), paint);
	}
}
