// Stand-in for the SMS verification SDK: receives its answers.
package cn.smssdk;

public class EventHandler {
	/**
	 * event: 1 countries, 2 code sent, 3 code checked; result: -1 done, 0 failed (data is then a
	 * Throwable whose message is JSON {"status":..,"detail":..}).
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
