/*
 * Background loop that waits 100 ms, then posts a progress update to the UI thread every 1.5
 * seconds while activity.progressRunning stays true.
 */
package com.mimedor.goodnight.ui.activity;

class ProgressUpdateThread extends Thread {
	final GoodnightActivity activity;

	ProgressUpdateThread(GoodnightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The flag is read once per pass, so clearing it ends the thread after the current sleep
		// finishes.
		while (activity.progressRunning) {
			//更新播放进度
			activity.runOnUiThread(new ProgressUpdateRunnable(this));
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
