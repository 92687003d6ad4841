package com.mimedor.goodnight;

import static org.junit.Assert.assertTrue;

import com.mimedor.goodnight.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newUserSignsInAndSeesTheFourTabs() throws Exception {
		MainActivity main = TestEnv.signIn("start_user");
		String shown = TestEnv.texts(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("晚安") && shown.contains("消息") && shown.contains("发现")
				&& shown.contains("我"));
		assertTrue(MfApplication.getInstance().isLoggedIn());
	}
}
