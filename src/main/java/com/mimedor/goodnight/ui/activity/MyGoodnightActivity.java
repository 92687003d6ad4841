/*
 * A HotGoodnightActivity given my_goodnights and its own title.
 */
package com.mimedor.goodnight.ui.activity;

/**
 * 我发出的晚安
 */
public class MyGoodnightActivity extends HotGoodnightActivity {
	public MyGoodnightActivity() {
		super("my_goodnights", "我的晚安");
	}
}
