/*
 * Audio-post variant of the channel post screen. It builds on ChannelShowBaseActivity and adds
 * earpiece playback when the user's ear-mode setting is 1. An activity result with request code 4
 * becomes a preview above the text input. Sending first passes the blocked and forbidden checks,
 * lets the base class hide the keyboard, then posts the text, audio file and duration as a
 * multipart request whose callback reloads the list. The receiver registered in initData is
 * unregistered in onDestroy, so the two calls stay paired.
 */
package com.mimedor.goodnight.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mimedor.goodnight.R;
import com.mimedor.goodnight.util.ApiParams;
import com.mimedor.goodnight.util.AppUtils;
import com.mimedor.goodnight.util.Logger;

import java.io.File;

/**
 * 圈子语音
 */

public class ChannelShowAudioActivity extends ChannelShowBaseActivity{
	private AudioManager audioManager;//管理器
	
	/**
	 * Read once in initData from settings and consulted by onResume and onPause to switch audio
	 * routing; initData runs only from onCreate, so a settings change applies to a new instance.
	 */
	boolean earMode = false;
	
	private int audioDuration;//语音时长
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it sets an icon on topTitle, which the base class
		// looks up in initViews.
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(playEventReceiver);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes onResume's earpiece routing while the screen is not visible, leaving the device
		// in normal audio mode.
		if(earMode){
			audioManager.setSpeakerphoneOn(true);
			//恢复普通模式
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With speakerphone off and the mode set to in-call, playback goes to the earpiece and the
		// volume keys adjust the voice-call stream.
		if(earMode){
			audioManager.setSpeakerphoneOn(false);
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//音频管理器
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		
		if (settings.getEarMode() == 1) {
			earMode = true;
		}else{
			earMode = false;
		}
		
		//广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction("playservice.action.playevent");
		registerReceiver(playEventReceiver, filter);
		
		if(earMode){
			topTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.ear_small), null);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(logTag, "返回onActivityResult：" + resultCode);
		if (requestCode == 4) {
			//预览语音
			if (resultCode == RESULT_OK) {
				handleAudioResult(data);
			}
		}
		
	}

	/**
	 * 处理语音的返回结果
	 * @param data
	 */
	private void handleAudioResult(Intent data) {
	
		//预览语音
		audioPath = data.getStringExtra("audio");
		// -1 when the extra is absent; the value is sent as the duration field on upload.
		audioDuration = data.getIntExtra("duration", -1);
		if(app.isNightMode()){
			mediaPreviewImage.setImageResource(R.drawable.channel_cate_audio_night);//语音          	
		} else {
			mediaPreviewImage.setImageResource(R.drawable.channel_cate_audio);//语音          	
		}
		mediaSummary.setText("语音时长 " + AppUtils.formatDuration(audioDuration, "″"));
		
		mediaPreviewLayout.setVisibility(View.VISIBLE);
		addSoundPanel.setVisibility(View.GONE);
		basePanel.setVisibility(View.VISIBLE);
		
		//显示软键盘
		inputEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this 
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	BroadcastReceiver playEventReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	
	/**
	 * 上传语音圈子
	 */
	private void uploadAudioShow(){
		String url = baseUrl + "create_show";
		
		//参数
		String content = inputEditText.getText().toString().trim();
		if(content == null){
			content = "";
		}
		ApiParams params = new ApiParams();
		params.addBodyParam("channel_id", channelId + "");
		params.addBodyParam("content", content);
		// audioPath must have been set by handleAudioResult; the base class's cancel button sets
		// it back to null, and File rejects a null path.
		params.addFileParam("audio", new File(audioPath));
		params.addBodyParam("duration", audioDuration + "");
		params.addCommonBodyParams(context);
		
		// The argument sets a 60 * 1000 = 60000 ms timeout; requestCallback toasts failures and
		// reloads the first page on success.
		new HttpUtils(60 * 1000).send(HttpMethod.POST, url, params, requestCallback);
	}
	
	
	/**
	 * 发送按钮
	 */
	@Override
	protected void prepareSend(){
			
		if (AppUtils.isActionBlocked(context)) {
			return;
		}
		
		//在小黑屋中不能发言
		if(settings.getForbidState() == 1){
			Toast.makeText(context, "抱歉，你目前还被关在小黑屋，暂时不能发言，如有疑义，请前往“设置->意见反馈”解释", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The blocked and forbidden checks return before the keyboard is hidden; the base class
		// only moves focus, so the upload still reads the typed text.
		super.prepareSend();
		
		//上传语音
		uploadAudioShow();
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		//添加语音
		addSoundPanel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}

	
}
