/*
 * Carries one progress value, maximum and animate flag to a VerticalProgressBar; when run it
 * applies them and stores itself in the bar's pendingUpdate, where setValues lets it be reused.
 */
package com.pellatia.utils;

final class ProgressUpdateRunnable implements Runnable{
	public ProgressUpdateRunnable(VerticalProgressBar verticalProgressBar,
			int i, int j, boolean animate) {
		bar=verticalProgressBar;
		progress=i;
		max=j;
		this.animate=animate;
	}
	public void setValues(int i,int j,boolean animate)
	{
		progress=i;
		max=j;
		this.animate=animate;
	}
	private VerticalProgressBar bar;
	private int progress;
	private int max;
	private boolean animate;
	@Override
	public void run() {
		bar.setValues(progress, max, animate);
		bar.pendingUpdate=this;
	}
}
