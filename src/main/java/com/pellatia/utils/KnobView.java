package com.pellatia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob for a value of 0..100, turned by dragging around its centre through a 270 degree
 * arc (0 at the lower left, 100 at the lower right). Lifting the finger reports the value with
 * performClick, so the knob's OnClickListener reads it with getValue. A selected knob (the effect
 * being on) is drawn blue.
 */
public class KnobView extends View
{
	private static final float START_ANGLE = 135f;
	private static final float SWEEP = 270f;
	private float value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KnobView(Context context)
	{
		super(context);
		setClickable(true);
	}

	public KnobView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
	}

	public float getValue()
	{
		return value;
	}

	/** Sets the value, held to 0..100, and redraws. */
	public void setValue(float value)
	{
		this.value = Math.max(0f, Math.min(100f, value));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		// Angle clockwise from the positive x axis, as Canvas measures it, then from the arc start.
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		float fromStart = (float) ((angle - START_ANGLE + 720) % 360);
		if (fromStart <= SWEEP)
		{
			setValue(Math.round(fromStart * 100f / SWEEP));
		} else
		{
			// In the gap below the knob: the nearer end.
			setValue(fromStart < SWEEP + (360 - SWEEP) / 2 ? 100 : 0);
		}
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				performClick();
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - 4;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isPressed() ? 0xFF66BBFF : isSelected() ? 0xFF3399FF : 0xFF606060);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xFFFFFFFF);
		double pointer = Math.toRadians(START_ANGLE + value * SWEEP / 100f);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(pointer) * radius, cy + (float) Math.sin(pointer) * radius, paint);
	}
}
