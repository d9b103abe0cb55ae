package com.brirera.camo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording bar made of steps, one step per recorded clip. A time stamp closes the current step at
 * the current progress; deleting the last step moves the progress back to the end of the step
 * before it.
 */
public class SteppingProgressBar extends View {
	private int max = 100;
	private int progress;
	/** Progress at the end of each closed step. */
	private List<Integer> steps = new ArrayList<>();
	private boolean deletePrepared;
	private SteppingProgressBarCallbackListener deleteCallbackListener;
	private Paint paint = new Paint();

	public SteppingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** Clears the progress and every step. */
	public void reset() {
		progress = 0;
		steps.clear();
		deletePrepared = false;
		invalidate();
	}

	/**
	 * true closes the current step at the current progress. A step of no length is not added, so
	 * a second stamp at the same progress changes nothing.
	 */
	public void setTimeStamp(boolean timeStamp) {
		// Adding a stamp only past the last one keeps the steps strictly rising. lastStepStart and
		// deleteLastStep rely on that.
		if (timeStamp && progress > lastStepEnd()) {
			steps.add(progress);
			invalidate();
		}
	}

	/** Marks the last step; it is drawn as the one to delete. */
	public void deleteLastStepPrepare() {
		deletePrepared = true;
		invalidate();
	}

	public void deleteLastStepCancel() {
		deletePrepared = false;
		invalidate();
	}

	/** Removes the last step and reports the progress left to the listener. */
	public void deleteLastStep() {
		// This is read before any removal, because it depends on the steps as they are now.
		int start = lastStepStart();
		// An open step (progress past the last stamp) is dropped by rewinding progress alone. With
		// steps [30, 60] and progress 80, progress goes to 60 and the steps stay. At progress 60
		// the steps become [30] and progress becomes 30.
		if (!steps.isEmpty() && lastStepEnd() >= progress) {
			steps.remove(steps.size() - 1);
		}
		// With no steps and nothing open, progress goes to 0.
		progress = start;
		deletePrepared = false;
		invalidate();
		if (deleteCallbackListener != null) {
			// The listener gets the new progress as a float, even though progress is an int.
			deleteCallbackListener.deleteDone(progress);
		}
	}

	public void setOnDeleteCallbackListener(SteppingProgressBarCallbackListener listener) {
		deleteCallbackListener = listener;
	}

	private int lastStepEnd() {
		return steps.isEmpty() ? 0 : steps.get(steps.size() - 1);
	}

	/** Where the last step begins: the last stamp while a step is open, else the stamp before it. */
	private int lastStepStart() {
		if (progress > lastStepEnd()) {
			return lastStepEnd();
		}
		// Steps [30, 60] at progress 60 give 30. A single closed step gives 0.
		return steps.size() > 1 ? steps.get(steps.size() - 2) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		paint.setColor(0x66000000);
		canvas.drawRect(0, 0, width, height, paint);
		float done = width * (float) progress / max;
		paint.setColor(0xffffc107);
		canvas.drawRect(0, 0, done, height, paint);
		if (deletePrepared) {
			paint.setColor(0xffe53935);
			// The part to delete is painted red over the filled part, from where the last step
			// begins to the current progress.
			canvas.drawRect(width * (float) lastStepStart() / max, 0, done, height, paint);
		}
		paint.setColor(Color.WHITE);
		for (int end : steps) {
			float x = width * (float) end / max;
			// Each marker is a 2-pixel strip ending exactly at its stamp.
			canvas.drawRect(x - 2, 0, x, height, paint);
		}
	}

	public interface SteppingProgressBarCallbackListener {
		/** lastProgress is the progress after the delete. */
		void deleteDone(float lastProgress);
	}
}
