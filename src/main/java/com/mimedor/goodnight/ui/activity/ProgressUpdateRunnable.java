/*
 * Posted to the UI thread by ProgressUpdateThread; it hands the activity's current progress value
 * to GoodnightActivity.updateProgress.
 */
package com.mimedor.goodnight.ui.activity;

class ProgressUpdateRunnable implements Runnable {
	final ProgressUpdateThread thread;

	ProgressUpdateRunnable(ProgressUpdateThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		GoodnightActivity.updateProgress(thread.activity, thread.activity.progress);
	}

}
