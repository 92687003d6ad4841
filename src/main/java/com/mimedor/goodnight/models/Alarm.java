/*
 * Holds one alarm. For example, repeat 17 (bits 0 and 4) rings on Mondays and Fridays, and a new
 * alarm starts switched on (status 1).
 */
package com.mimedor.goodnight.models;

import java.io.Serializable;

/**
 * An alarm kept on the device (util.AlarmLoader). repeat holds the days as bits: bit 0 Monday ..
 * bit 6 Sunday; 0 rings once.
 */
public class Alarm implements Serializable {
	public int id;
	public int serverDbId;
	public int alarmHour;
	public int alarmMinute;
	public int repeat;
	public int gender;
	public int status = 1;

	public void switchStatus() {
		status = status == 1 ? 0 : 1;
	}
}
