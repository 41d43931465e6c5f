package com.pellatia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The equalizer's response graph. Band gains go to the engine through a GraphUpdateTask, which
 * fills magnitudes with the 1024-point response curve; the view then draws that curve around a
 * zero line, full scale being FULL_SCALE either way.
 */
public class GraphView extends View
{
	/** Tasks started and finished, counted for the debug log. */
	static int startCount;
	static int termCount;
	/** Response value that reaches the top or the bottom edge of the graph. */
	private static final int FULL_SCALE = 800;

	/** The nine band gains last sent to the engine. */
	int[] levels = new int[9];
	/** The response curve the engine computed from levels. */
	int[] magnitudes = new int[1024];
	private final Paint paint = new Paint();

	public GraphView(Context context)
	{
		super(context);
	}

	public GraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Sends the gains to the engine in the given mode (4 applies them as the EQ, 0 computes the
	 * curve with the EQ off) and redraws when the curve is back.
	 */
	public void processAudio(byte[] gains, int mode)
	{
		setBands(gains, mode);
	}

	/** Same as processAudio. */
	public void setBands(byte[] gains, int mode)
	{
		startCount++;
		new GraphUpdateTask(this, gains, mode).execute();
	}

	public void refreshView()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth();
		int h = getHeight();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(com.pellatia.emp.R.color.graphBorder));
		canvas.drawRect(0, 0, w - 1, h - 1, paint);
		paint.setColor(getResources().getColor(com.pellatia.emp.R.color.graphText));
		canvas.drawLine(0, h / 2f, w, h / 2f, paint);
		paint.setColor(getResources().getColor(com.pellatia.emp.R.color.graphWav));
		int[] curve = magnitudes;
		float lastX = 0;
		float lastY = h / 2f;
		for (int i = 0; i < curve.length; i++)
		{
			float x = (float) i * (w - 1) / (curve.length - 1);
			int value = Math.max(-FULL_SCALE, Math.min(FULL_SCALE, curve[i]));
			float y = h / 2f - (float) value * (h / 2f - 1) / FULL_SCALE;
			if (i > 0)
			{
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
