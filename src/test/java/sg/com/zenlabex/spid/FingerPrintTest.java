/*
 * Covers FingerPrint template making, matching, format conversion, capture from a virtual device,
 * parameters, resizing and cropping, and tenprint capture with SC header files. Results come back
 * in fields rather than return values: MinutiaBuf and ImageBuf on the instance, MatchScore,
 * VerifyScore and MinutiaBufLen as statics, so each assertion reads a field right after the call
 * that fills it. Capture tests first set spid.device.image to a written bitmap, and noDevice()
 * clears it after each test.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FingerPrintTest {
	final FingerPrint fp = new FingerPrint();

	/**
	 * Writes the image to a BMP file and names it in the property the capture tests set.
	 */
	static void device(BufferedImage img) throws Exception {
		System.setProperty("spid.device.image", TestImages.file(img, "bmp").getPath());
	}

	@AfterEach
	void noDevice() {
		System.clearProperty("spid.device.image");
	}

	@Test
	void templatesMatchThemselvesBestAndConvertFormat() throws Exception {
		byte[] first = TestImages.bytes(TestImages.finger(6), "bmp");
		assertEquals(0, fp.JavaFPCreateMinutia(first, first.length, 0, 0));
		byte[] a = fp.MinutiaBuf;
		// The template just made is 66 bytes long.
		assertEquals(66, FingerPrint.MinutiaBufLen);
		assertEquals(0, fp.JavaFPCreateMinutia(TestImages.bytes(TestImages.finger(15), "png"), 0));
		byte[] b = fp.MinutiaBuf;

		// A template matched with itself scores 100; against the finger(15) template the score is
		// lower.
		assertEquals(0, fp.JavaFPMatch(a, a.length, a, a.length));
		assertEquals(100, FingerPrint.MatchScore);
		assertEquals(0, fp.JavaFPMatchEx(a, a.length, b, b.length));
		assertTrue(FingerPrint.MatchScore < 100);

		assertEquals(0, fp.JavaMinutiaFormatConvert(a, a.length, MINUTIAE_FORMAT.MINU_PC1));
		// A PC1 template starts with 0x02, 0x10, the header NistCapture's PC1 output is checked
		// for as 0x1002; MINU_UNKNOWN gives -1.
		assertArrayEquals(new byte[] { 0x02, 0x10 }, new byte[] { fp.MinutiaBuf[0], fp.MinutiaBuf[1] });
		assertEquals(-1, fp.JavaMinutiaFormatConvert(a, a.length, MINUTIAE_FORMAT.MINU_UNKNOWN));
	}

	@Test
	void captureEnrolAndVerifyAgainstTheDeviceImage() throws Exception {
		device(TestImages.finger(6));
		assertEquals(0, fp.JavaFPDeviceInit(FingerPrint.FP_DEVICE_TYPE1.FPSCANNER_VIRTUAL));
		assertEquals(0, fp.JavaFPCapture(2, FingerPrint.CAPTURE_MODE_TYPE1.AUTO_FLAT, fp.HAND_TYPE_R));
		assertEquals("RIGHT_INDEX", fp.FingerName);
		assertEquals(200, TestImages.read(fp.ImageBuf).getWidth());
		assertEquals(50, TestImages.read(fp.ThumbNailImageBuf).getWidth());
		// Enrolment takes the image just captured, so the enrolled finger(6) template then scores
		// higher than the finger(15) one.
		assertEquals(0, fp.JavaFPEnroll(1));
		byte[] same = fp.MinutiaBuf;
		fp.JavaFPCreateMinutia(TestImages.bytes(TestImages.finger(15), "bmp"), 0);
		byte[] other = fp.MinutiaBuf;

		assertEquals(0, fp.JavaFPVerify(1, same, same.length, 0, 0));
		long sameScore = FingerPrint.VerifyScore;
		assertEquals(0, fp.JavaFPVerify(1, other, other.length, 0, 0));
		assertTrue(sameScore > FingerPrint.VerifyScore);
		assertEquals(0, fp.JavaFPDevcieClose());
		// Once the device is closed, capture and verify both return -3.
		assertEquals(-3, fp.JavaFPCapture(2, FingerPrint.CAPTURE_MODE_TYPE1.AUTO_FLAT));
		assertEquals(-3, fp.JavaFPVerify(1, same, same.length, 0, 0));

		assertTrue(fp.JavaFPInitHeimann());
		assertEquals(0, fp.JavaFPCaptureHeimann(FingerPrint.CAPTURE_MODE_HEIMANN.ROLL));
		fp.JavaFPExitHeimann();
	}

	@Test
	void parametersAreKeptAndTheMinutiaFormatSetsTheTemplateCode() throws Exception {
		assertEquals(0, fp.JavaFPSetStr(FingerPrint.FP_PARAMETER.PARA_CAPTURE_TITLE, "Capture"));
		assertEquals("Capture", fp.JavaFPGetStr(FingerPrint.FP_PARAMETER.PARA_CAPTURE_TITLE));
		assertEquals(0, fp.JavaFPSetBool(FingerPrint.FP_PARAMETER.PARA_VERIFY_LOGBESTIMAGE, true));
		assertTrue(fp.JavaFPGetBool(FingerPrint.FP_PARAMETER.PARA_VERIFY_LOGBESTIMAGE));
		// Parameter id 36 is refused with -1.
		assertEquals(-1, fp.JavaFPSetInt(36, 1));

		assertEquals(0, fp.JavaFPSetInt(FingerPrint.FP_PARAMETER.PARA_MINUTIA_FORMAT, (int) MINUTIAE_FORMAT.MINU_PC2));
		// With MINU_PC2 set, templates begin with 0x09; the finally restores MINU_FMP5 even when
		// an assertion fails.
		try {
			assertEquals(0, fp.JavaFPCreateMinutia(TestImages.bytes(TestImages.finger(6), "bmp"), 0));
			assertEquals(0x09, fp.MinutiaBuf[0]);
		} finally {
			fp.JavaFPSetInt(FingerPrint.FP_PARAMETER.PARA_MINUTIA_FORMAT, (int) MINUTIAE_FORMAT.MINU_FMP5);
		}
	}

	@Test
	void dpiChangeAndCropsGiveTheSizesAsked() throws Exception {
		byte[] img = TestImages.bytes(TestImages.bars(4, 20, 100), "bmp");
		// Going from 500 to 250 dpi halves the 180 x 140 slap to 90 x 70.
		assertEquals(0, fp.JavaFPDPIChange(img, img.length, 0, 0, 500, 250, IMAGE_FORMAT.IMAGE_PNG, 0));
		BufferedImage half = TestImages.read(fp.ImageBuf);
		assertEquals(90, half.getWidth());
		assertEquals(70, half.getHeight());

		assertEquals(0, fp.JavaFPCropFinger1(img, img.length, fp.HAND_TYPE_R, fp.HAND_TYPE_R, 0));
		// A one-finger crop keeps the 140-wide box of the four bars; the four-finger crop cuts
		// that box into strips of 140 / 4 = 35, each 100 high.
		assertEquals(140, TestImages.read(fp.ImageBuf).getWidth());
		assertEquals(0, fp.JavaFPCropFinger4(img, img.length, 1, 3, 0, 0));
		assertEquals(35, TestImages.read(fp.ImageBuf).getWidth());
		assertEquals(100, TestImages.read(fp.ImageBuf1).getHeight());
	}

	@Test
	void tenprintCaptureWritesScFilesThatParseBack(@TempDir Path dir) throws Exception {
		device(TestImages.bars(10, 20, 100));
		assertEquals(0, fp.JavaTenprintInit(FingerPrint.TENPRINT_DEVICE.DEFAULT));
		assertEquals(0, fp.JavaTenprintSetInt(FingerPrint.TP_PARAMETER.PARA_TPCAPTURE_SC_MODE, 1));
		assertEquals(0, fp.JavaTenprintCapture(0, FingerPrint.TENPRINT_CAPTURE_MODE.FOUR_SLAP));
		assertEquals(420, TestImages.read(fp.ImageBuf).getWidth());

		String sc = dir.resolve("hand.sc").toString();
		String[] pics = { dir.resolve("r.bmp").toString(), dir.resolve("l.bmp").toString(), dir.resolve("t.bmp").toString() };
		// The header and three images are written into the temp directory, and the parser then
		// reads the header back.
		assertEquals(0, fp.JavaTenprintCaptureSC(sc, pics[0], pics[1], pics[2]));
		assertEquals(0, fp.SPID_ParseSCHeaderFile(sc));
		assertEquals(546, fp.SC_Header.file_size);
		assertEquals("hand.sc", fp.SC_Header.file_name.trim());
		// All ten finger status characters are '1'; the file name is compared after trim.
		assertArrayEquals("1111111111".toCharArray(), fp.SC_Header.finger_status);
		assertTrue(fp.SC_Header.hand_confidence[9] > 0);
		assertNotEquals(fp.SC_Header.image_hash_value[0], fp.SC_Header.image_hash_value[1]);
		assertEquals(168, TestImages.read(Files.readAllBytes(Path.of(pics[0]))).getWidth());
		assertEquals(0, fp.JavaTenprintDisplaySC(sc, pics[0], pics[2]));
		assertEquals(0, fp.JavaTenprintExit());
	}

	@Test
	void errorPaths(@TempDir Path dir) throws Exception {
		byte[] junk = "no picture here".getBytes();
		assertNotEquals(0, fp.JavaFPCreateMinutia(junk, junk.length));
		byte[] finger = TestImages.bytes(TestImages.finger(6), "bmp");
		assertEquals(-1, fp.JavaFPVerifyViewer(junk, 0, 0, 0, finger, 0, 0, 0));
		assertEquals(-1, fp.JavaFPVerifyViewerEx(junk, 0, 0, 0, finger, 0, 0, 0, null, 0, null, 0));
		device(TestImages.finger(6));
		assertEquals(0, fp.JavaFPDeviceInit(FingerPrint.FP_DEVICE_TYPE1.FPSCANNER_VIRTUAL));
		noDevice();
		// Clearing the property after init makes capture return -2.
		assertEquals(-2, fp.JavaFPCapture(1, FingerPrint.CAPTURE_MODE_TYPE1.AUTO_FLAT));
		assertEquals(0, fp.JavaFPDevcieClose());
		fp.JavaFPExitHeimann();
		assertEquals(-3, fp.JavaFPCaptureHeimann(FingerPrint.CAPTURE_MODE_HEIMANN.ROLL));
		Path shortHeader = dir.resolve("short.sc");
		Files.write(shortHeader, new byte[100]);
		// A 100-byte file of zeros gives -1.
		assertEquals(-1, fp.SPID_ParseSCHeaderFile(shortHeader.toString()));
	}
}
