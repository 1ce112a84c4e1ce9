package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FingerPrintTest {
	final FingerPrint fp = new FingerPrint();

	@Test
	void templatesMatchThemselvesBestAndConvertFormat() throws Exception {
		byte[] first = TestImages.bytes(TestImages.finger(6), "bmp");
		assertEquals(0, fp.JavaFPCreateMinutia(first, first.length, 0, 0));
		byte[] a = fp.MinutiaBuf;
		assertEquals(66, FingerPrint.MinutiaBufLen);
		assertEquals(0, fp.JavaFPCreateMinutia(TestImages.bytes(TestImages.finger(15), "png"), 0));
		byte[] b = fp.MinutiaBuf;

		assertEquals(0, fp.JavaFPMatch(a, a.length, a, a.length));
		assertEquals(100, FingerPrint.MatchScore);
		assertEquals(0, fp.JavaFPMatchEx(a, a.length, b, b.length));
		assertTrue(FingerPrint.MatchScore < 100);

		assertEquals(0, fp.JavaMinutiaFormatConvert(a, a.length, MINUTIAE_FORMAT.MINU_PC1));
		assertArrayEquals(new byte[] { 0x02, 0x10 }, new byte[] { fp.MinutiaBuf[0], fp.MinutiaBuf[1] });
		assertEquals(-1, fp.JavaMinutiaFormatConvert(a, a.length, MINUTIAE_FORMAT.MINU_UNKNOWN));
	}

	@Test
	void bytesThatAreNoImageAreRefused() {
		byte[] junk = "no picture here".getBytes();
		assertNotEquals(0, fp.JavaFPCreateMinutia(junk, junk.length));
	}
}
