/*
 * Checks that each GetNowStringAndMoveToNext call slides a ReadyShowLength window one character
 * along AllContent and keeps at most PassedShowLength earlier characters in PassedShowContent.
 */
package Android.Common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PainoInfoTest {
	@Test
	public void windowMovesAndKeepsAtMostPassedShowLength() {
		PainoInfo info = new PainoInfo();
		info.AllContent = "ABCDEFGHIJ";
		info.ReadyShowLength = 3;
		info.PassedShowLength = 2;
		info.GetNowStringAndMoveToNext();
		assertEquals("ABC", info.ReadyShowContent);
		assertEquals("", info.PassedShowContent);
		info.GetNowStringAndMoveToNext();
		assertEquals("BCD", info.ReadyShowContent);
		assertEquals("A", info.PassedShowContent);
		// Three more calls move the window to offset 4, giving EFG, and the last two passed
		// characters are CD.
		for (int i = 0; i < 3; i++) {
			info.GetNowStringAndMoveToNext();
		}
		assertEquals("EFG", info.ReadyShowContent);
		assertEquals("CD", info.PassedShowContent);
	}
}
