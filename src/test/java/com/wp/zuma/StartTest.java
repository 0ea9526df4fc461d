package com.wp.zuma;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsMainMenu() throws Exception {
		Phone phone = new Phone();
		assertTrue(phone.screen() instanceof MainMenuScreen);
	}
}
