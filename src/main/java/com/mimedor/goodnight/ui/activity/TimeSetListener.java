/*
 * Stores the picked call time on the activity and shows it with a day label.
 */
package com.mimedor.goodnight.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    /**
     * Set on the first call, so later calls on this instance are ignored and each dialog needs its
     * own listener.
     */
    boolean dispatched = false;
    final TimePickerLauncher launcher;

    TimeSetListener(TimePickerLauncher launcher) {
        this.launcher = launcher;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        if (this.dispatched) {
            return;
        }
        this.dispatched = true;
        this.launcher.activity.hour = hour;
        this.launcher.activity.minute = minute;
        String unpaddedHour = String.valueOf(hour);
        String hourText = hour < 10 ? "0" + hour : unpaddedHour;
        String unpaddedMinute = String.valueOf(minute);
        String minuteText = minute < 10 ? "0" + minute : unpaddedMinute;
        // A negative dayOffset gets the every day label, 0 gets today, 1 gets tomorrow, and 2 or
        // more gets no label. For example, hour 7, minute 5 and dayOffset 1 show "明天 07:05".
        String prefix = this.launcher.activity.dayOffset < 0 ? "每天 " : "";
        if (this.launcher.activity.dayOffset == 0) {
            prefix = "今天 ";
        }
        if (this.launcher.activity.dayOffset == 1) {
            prefix = "明天 ";
        }
        this.launcher.activity.timeText.setText(prefix + hourText + ":" + minuteText);
    }
}
