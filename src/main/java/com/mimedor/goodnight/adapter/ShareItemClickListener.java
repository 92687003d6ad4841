/*
 * Dispatches a chosen share target, identified by its view id, to the holder's matching share
 * method. It then logs an analytics event through MobclickAgent using the holder's context.
 * Unknown ids do nothing.
 */
package com.mimedor.goodnight.adapter;

import com.mimedor.goodnight.R;
import com.mimedor.goodnight.widget.ShareTargetCallback;
import com.umeng.analytics.MobclickAgent;

class ShareItemClickListener implements ShareTargetCallback {
    final BaseViewHolder holder;

    ShareItemClickListener(BaseViewHolder baseViewHolder) {
        this.holder = baseViewHolder;
    }
    @Override
    public void onShareTargetSelected(int id) {
        switch (id) {
            case R.id.img_weibo:
                holder.shareToWeibo();
                MobclickAgent.onEvent(holder.context, "show_share_weibo");
                break;
            case R.id.img_qq_friend:
                // QQ friend and Qzone both go through shareToQQ, with scene 0 and 1 respectively.
                holder.shareToQQ(0);
                MobclickAgent.onEvent(holder.context, "show_share_qq_friend");
                break;
            case R.id.img_qzone:
                holder.shareToQQ(1);
                MobclickAgent.onEvent(holder.context, "show_share_qq_qzone");
                break;
            case R.id.img_wechat_friends:
                // The wechat_friends id sends scene 1 and is logged as the timeline event, while
                // img_wechat sends scene 0 and is logged as the friend event.
                holder.shareToWeChat(1);
                MobclickAgent.onEvent(holder.context, "show_share_wx_timeline");
                break;
            case R.id.img_wechat:
                holder.shareToWeChat(0);
                MobclickAgent.onEvent(holder.context, "show_share_wx_friend");
                break;
            case R.id.img_sms:
                holder.shareBySms();
                MobclickAgent.onEvent(holder.context, "show_share_sms");
                break;
            default:
                break;
        }
    }
}
