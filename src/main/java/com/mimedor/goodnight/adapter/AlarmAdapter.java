/*
 * Renders a list of alarms as rows showing a padded time, repeat days, an on/off checkbox and an
 * image chosen by gender code. Each row reuses a cached AlarmViewHolder, and each bind attaches a
 * fresh AlarmClickListener carrying the adapter and that row's alarm. switchAlarm sends the
 * alarm's server id and status to the switch_alarm endpoint built from the session's API URL, and
 * an AlarmSwitchCallback receives the result.
 */
package com.mimedor.goodnight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.AlarmLoader;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.BaseListAdapter;
import com.mimedor.goodnight.util.RequestParams;
import com.mimedor.goodnight.util.UserSession;
import com.mimedor.goodnight.models.Alarm;

import java.util.List;

public class AlarmAdapter extends BaseListAdapter<Alarm> {
   
    private UserSession userSession;
    private String baseUrl;
    AlarmLoader loader;

    public AlarmAdapter(Context context, List<Alarm> alarms) {
        super(context, alarms);
        // The session is read through this.context, which the superclass constructor has already
        // set. The uid must parse as a decimal int, or parseInt throws NumberFormatException.
        userSession = UserSession.getInstance(this.context);
        baseUrl = userSession.getApiUrl();
        loader = new AlarmLoader(this.context, Integer.parseInt(userSession.getUid()));
    }

    void switchAlarm(Alarm alarm) {
        // The endpoint name is appended directly, so baseUrl must already end with its separator.
        String url = baseUrl + "switch_alarm";

        RequestParams params = new RequestParams();
        params.addParam("id", alarm.serverDbId + "");
        // Status is sent as the value the alarm object holds at call time.
        params.addParam("status", alarm.status + "");
        params.addCommonParams(context);

        HttpUtils client = new HttpUtils();
        client.send(HttpMethod.GET, url, params, new AlarmSwitchCallback(this, alarm));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Alarm item = getItem(position);
        AlarmViewHolder holder = null;
        // A row view is inflated only when no recycled view is given. The holder stored in the tag
        // saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm, parent, false);
            holder = new AlarmViewHolder(this);
            holder.genderImage = (ImageView) convertView
                    .findViewById(R.id.img_gender);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_alarm_time);
            holder.repeatText = (TextView) convertView
                    .findViewById(R.id.tv_alarm_which_day);
            holder.switchBox = (CheckBox) convertView
                    .findViewById(R.id.cbx_switch_btn);

            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        // Both are zero-padded, so hour 7 and minute 5 display as "07:05".
        String hour = item.alarmHour + "";
        if (item.alarmHour < 10) {
            hour = "0" + hour;
        }
        String minute = item.alarmMinute + "";
        if (item.alarmMinute < 10) {
            minute = "0" + minute;
        }
        holder.timeText.setText(hour + ":" + minute);

        holder.repeatText.setText(AppUtils.formatRepeatDays(item));

        // Both branches set the checkbox so that a recycled row never keeps the previous alarm's
        // state. Only status 1 counts as on.
        if (item.status == 1) {
            holder.switchBox.setChecked(true);
        } else {
            holder.switchBox.setChecked(false);
        }

        switch (item.gender) {
        case 1:
            holder.genderImage.setImageResource(R.drawable.alarm_male);
            break;
        case 2:
            holder.genderImage.setImageResource(R.drawable.alarm_female);
            break;
        default:
            holder.genderImage.setImageResource(R.drawable.alarm_random);
            break;
        }

        // The listener is rebound on every call because a recycled row would otherwise keep a
        // listener tied to a different alarm.
        holder.switchBox.setOnClickListener(new AlarmClickListener(this, item));

        return convertView;
    }

  
}
