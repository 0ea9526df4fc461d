/*
 * Callback that Dialog fires on touch release with the selected option or button id.
 */
package com.wp.zuma.game;

public interface Listener {
	void actionPerformed(int i);
}
