/*
 * Counts seconds on ChatActivity's timerSeconds while timerRunning stays true, sending what 2001
 * to timerHandler on each tick under 60 and 2002 at 60, then stopping. It sleeps, so it must run
 * off the main thread.
 */
package com.mimedor.goodnight.ui.chat;

import android.os.Message;

class ChatTickerTask implements Runnable {

	final ChatActivity activity;
	int DELAY;

	ChatTickerTask(ChatActivity activity) {
		this.activity = activity;
		DELAY = 1000;
	}

	@Override
	public void run() {
		Message msg;
		// timerRunning is rechecked each pass, so clearing it ends the loop after the current
		// sleep and tick.
		while (activity.timerRunning) {
			try {
				Thread.sleep(DELAY);
				activity.timerSeconds++;// 已计时秒数
				msg = new Message();
				// If timerSeconds starts at 0, ticks 1 to 59 send 2001, and tick 60 sends 2002 and
				// breaks.
				if (activity.timerSeconds < 60) {
					msg.what = 2001;
					activity.timerHandler.sendMessage(msg);
				} else {
					msg.what = 2002;
					activity.timerHandler.sendMessage(msg);
					break;
				}
			} catch (InterruptedException e) {
				// An interrupt skips this tick's count and message, and the loop then rechecks
				// timerRunning.
				e.printStackTrace();
			}

		}

	}
}
