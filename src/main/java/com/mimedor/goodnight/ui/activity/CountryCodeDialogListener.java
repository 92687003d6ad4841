/*
 * Writes the picked country code into the create screen's code field.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.DialogInterface;

class CountryCodeDialogListener implements DialogInterface.OnClickListener {
    final CountryCodeClickListener countryCodeListener;

    CountryCodeDialogListener(CountryCodeClickListener clickListener) {
        this.countryCodeListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String countryCode = "";
        // Only choice 0 maps to 86. Any other index leaves "+" alone, which SendCodeClickListener
        // rejects for being shorter than two characters.
        switch (which) {
            case 0:
                countryCode = "86";
                break;
        }
        this.countryCodeListener.activity.countryCodeText.setText("+" + countryCode);
    }
}
