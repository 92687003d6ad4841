/*
 * Answers a tap on the country code with a notice that only mainland China numbers are supported,
 * and changes no state.
 */
package com.mimedor.goodnight.ui.activity;

import android.view.View;
import android.widget.Toast;

class CountryCodeClickListener implements View.OnClickListener {
    final PhonecallCreateActivity activity;

    CountryCodeClickListener(PhonecallCreateActivity phonecallCreateActivity) {
        this.activity = phonecallCreateActivity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(this.activity.context, "当前仅支持中国大陆用户", Toast.LENGTH_SHORT).show();
    }
}
