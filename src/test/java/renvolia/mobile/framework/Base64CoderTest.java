/*
 * Checks Base64Coder's padding on encode, a byte round trip, and that a character outside the
 * Base64 alphabet is rejected.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64CoderTest {
	@Test
	public void encodesWithPaddingAndDecodesBack() {
		assertEquals("TWFu", Base64Coder.encode("Man"));
		// Two input bytes fill only three output characters, so one '=' pads the group to four.
		assertEquals("TWE=", Base64Coder.encode("Ma"));
		byte[] raw = {0, -1, 17, 42, -128};
		assertArrayEquals(raw, Base64Coder.decode(new String(Base64Coder.encode(raw)).toCharArray()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsInputThatIsNotBase64() {
		Base64Coder.decode("a*b=".toCharArray());
	}
}
