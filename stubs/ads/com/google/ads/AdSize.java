// Stand-in for the ad service's AdSize (the ad service is not part of this project): only the
// banner format that AppMain asks for.
package com.google.ads;

public class AdSize {
	/** The standard 320x50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
