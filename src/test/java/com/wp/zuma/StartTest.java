package com.wp.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsMainMenuWithBannerTopRightAndFallingSnow() throws Exception {
		Player player = new Player();
		MainMenuScreen menu = (MainMenuScreen) player.phone.screen();

		ViewGroup root = (ViewGroup) player.phone.gameView.getParent();
		// The game view's parent holds the banner as its second child.
		View banner = root.getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertEquals(0, banner.getTop());
		assertEquals(root.getWidth(), banner.getRight());

		// The flake array is read in strides of six floats, with x at offset 0 and y at offset 1.
		float[] flakes = Player.get(Player.get(menu, "snow"), "xy");
		int i = 0;
		while (flakes[i] < -100) {
			i += 6;
		}
		float y = flakes[i + 1];
		player.phone.frames(30);
		// Thirty frames is half a second at 60 frames a second; passing needs either x below -100
		// or a y lower than before.
		assertTrue(flakes[i] < -100 || flakes[i + 1] < y);
	}
}
