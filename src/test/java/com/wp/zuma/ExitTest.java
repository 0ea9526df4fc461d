/*
 * Runs the phone.PhoneSession entry point in a separate Java process, feeds it a script of
 * commands on standard input and compares everything it prints. Each expected output has one
 * screen name per command handled, up to and including the one that ends the program. Commands
 * after that leave no trace. The process must still exit with status zero.
 */
package com.wp.zuma;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Ending the program ends the start command's process, before the rest of its input is read. */
public class ExitTest {
	static String session(String input) throws Exception {
		// The child JVM is the running JDK's java binary and gets the Surefire test classpath. Its
		// standard error is discarded so that it cannot fill a pipe that nobody reads.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Drobolectric.usePreinstrumentedJars=false", "--add-opens", "java.base/java.io=ALL-UNNAMED",
				"-cp", System.getProperty("surefire.test.class.path"), "phone.PhoneSession")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Closing the stream once the script is written gives the child end of input.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		assertEquals(0, p.waitFor());
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void exitButtonAndBackKeyOnTheMainMenuEndTheProgram() throws Exception {
		// The tap at 249 626 is the EXIT button, the fourth menu button at 386 + 80 * 3.
		assertEquals("MainMenuScreen\nMainMenuScreen\n", session("wait 1\ntap 249 626\nwait 1\nwait 1\n"));
		assertEquals("MainMenuScreen\n", session("back\nwait 1\n"));
	}

	/**
	 * Here QUIT is in-game option 3, at game point (180, 215), which maps to phone pixel (240,
	 * 528). Yes is at game point (126, 220), which maps to (168, 522).
	 */
	@Test
	public void quitInTheGameMenuEndsTheProgramOnYes() throws Exception {
		// EASY, level 1, the pause button, QUIT, yes.
		assertEquals("MainMenuScreen\nLevelScreen\nGameScreen\nGameScreen\nGameScreen\n",
				session("tap 249 386\ntap 98 238\ntap 40 770\ntap 240 528\ntap 168 522\nwait 1\n"));
	}
}
