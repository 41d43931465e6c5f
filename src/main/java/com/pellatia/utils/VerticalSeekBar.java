package com.pellatia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A seek bar standing upright: the bottom is 0 and the top is max. Dragging moves the thumb and
 * reports each new position with onProgressChanged. A finished change, the touch being lifted or
 * a step set through setProgress, is reported with onStartTracking(bar), where listeners store
 * and apply the value, followed by onStopTracking().
 */
public class VerticalSeekBar extends VerticalProgressBar
{
	private Drawable thumb;
	private int thumbOffset;
	private SeekBarListener listener;

	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(SeekBarListener listener)
	{
		this.listener = listener;
	}

	public void setThumb(Drawable thumb)
	{
		this.thumb = thumb;
		invalidate();
	}

	/** Moves the thumb by this many pixels from the level it marks. */
	public void setThumbOffset(int offset)
	{
		thumbOffset = offset;
		invalidate();
	}

	public void setMax(int max)
	{
		setValues(progress, max, false);
	}

	public int getCurrentProgress()
	{
		return progress;
	}

	/**
	 * Moves the bar to progress, held to 0..max. Outside the bar's own touch handling this is how
	 * the band labels step the bar, so a real change is reported as the user's and as finished.
	 */
	public void setProgress(int progress)
	{
		if (moveTo(progress) && listener != null)
		{
			listener.onStartTracking(this);
			listener.onStopTracking();
		}
	}

	/** Sets the progress and reports it if it changed; true when it changed. */
	private boolean moveTo(int value)
	{
		int old = this.progress;
		setValues(value, max, false);
		if (this.progress == old)
		{
			return false;
		}
		if (listener != null)
		{
			listener.onProgressChanged(this, this.progress, true);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		int span = getHeight() - getPaddingTop() - getPaddingBottom();
		if (span > 0)
		{
			float fromBottom = getHeight() - getPaddingBottom() - event.getY();
			moveTo(Math.round(fromBottom * max / span));
		}
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (listener != null)
				{
					listener.onStartTracking(this);
					listener.onStopTracking();
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int y = levelY() + thumbOffset;
		int centre = getWidth() / 2;
		if (thumb != null && thumb.getIntrinsicWidth() > 0 && thumb.getIntrinsicHeight() > 0)
		{
			int w = thumb.getIntrinsicWidth();
			int h = thumb.getIntrinsicHeight();
			thumb.setBounds(centre - w / 2, y - h / 2, centre - w / 2 + w, y - h / 2 + h);
			thumb.draw(canvas);
		} else
		{
			paint.setColor(0xFFE0E0E0);
			canvas.drawRect(0, y - 4, getWidth(), y + 4, paint);
		}
	}
}
