// Stand-in for a person at the phone: the start command. Boots AppMain on the phone stand-in, then
// reads lines from standard input (tap X Y, drag X1 Y1 X2 Y2 [SECONDS], back, home, wait SECONDS;
// X and Y in phone pixels, 480x800, y down) and after boot and after each line prints the name of
// the screen shown. It ends at the end of input.
package phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

	public static void main(String[] args) {
		boolean ok = new JUnitCore().run(Request.method(PhoneSession.class, "session")).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		Phone phone = new Phone();
		System.out.println(phone.screen().getClass().getSimpleName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap":
				phone.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "drag":
				phone.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]),
						Float.parseFloat(w[4]), w.length > 5 ? Float.parseFloat(w[5]) : 0.5f);
				break;
			case "back":
				phone.back();
				break;
			case "home":
				phone.home();
				break;
			case "wait":
				phone.waitSeconds(Float.parseFloat(w[1]));
				break;
			default:
				System.out.println("? " + line);
				continue;
			}
			System.out.println(phone.screen().getClass().getSimpleName());
		}
	}
}
