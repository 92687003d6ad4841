/*
 * A HotGoodnightActivity given received_goodnights and its own title.
 */
package com.mimedor.goodnight.ui.activity;

/**
 * 我收到的晚安
 */
public class MyReceivedGoodnightActivity extends HotGoodnightActivity {
	public MyReceivedGoodnightActivity() {
		super("received_goodnights", "我收到的晚安");
	}
}
