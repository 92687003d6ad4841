package com.mimedor.goodnight.ui.activity;

import android.widget.ListView;

class RefreshListener implements com.handmark.pulltorefresh.library.m<ListView> {
    final PhonecallMineActivity activity;

    RefreshListener(PhonecallMineActivity phonecallMineActivity) {
        this.activity = phonecallMineActivity;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.e<ListView> refreshView) {
        // Clears offset before reloading, so this load starts without a paging offset.
        this.activity.offset = "";
        this.activity.loadPhonecalls(true);
    }

    @Override
    public void b(com.handmark.pulltorefresh.library.e<ListView> refreshView) {
        // Keeps the stored offset, so loadMore continues from the last page.
        this.activity.loadMore();
    }
}
