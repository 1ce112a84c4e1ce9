/*
 * Tests finger segmentation in FPSegm and FPCrop, palm cropping and templates in SPID_Palm, AIM
 * templates in SPID_IPC and SPID_AIMTool, and the capture classes FPCaptureD, SPID_IRIS, Signature
 * and ImageScan. Results are read from static fields and public buffers after each call, and the
 * expected sizes follow from the drawn images: the slap's bars lie in a 140 x 100 box, and boxes()
 * draws fingers at chosen rectangles. Device tests set spid.device.image to the image to capture,
 * and noDevice() clears it after every test.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Segmentation, palm, AIM templates and the capture devices. */
class SegmentationTest {
	/** Four dark 20 x 100 fingers on a light 180 x 140 ground: their box is 140 x 100. */
	final byte[] slap = bytes(TestImages.bars(4, 20, 100));
	final byte[] finger = bytes(TestImages.finger(6));

	static byte[] bytes(java.awt.image.BufferedImage img) {
		try {
			return TestImages.bytes(img, "bmp");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void device(byte[] bmp) throws Exception {
		System.setProperty("spid.device.image", TestImages.file(TestImages.read(bmp), "bmp").getPath());
	}

	@AfterEach
	void noDevice() {
		System.clearProperty("spid.device.image");
	}

	@Test
	void slapsAreCutIntoFingers() throws Exception {
		// four fingers at uneven gaps, each {x, y, width, height}
		int[][] drawn = { { 20, 30, 40, 170 }, { 80, 10, 60, 230 }, { 250, 20, 45, 200 }, { 340, 50, 55, 130 } };
		byte[] uneven = bytes(TestImages.boxes(420, 260, drawn));
		FPSegm segm = new FPSegm();
		assertEquals(0, segm.FPSegmCut(uneven, 0, 0, 8, 500, FPSegm.SEGM_SCAN_TYPE.LIVE, FPSegm.SEGM_SLAP_KIND.RIGHT_4_FINGERS, 0, 0));
		// Fingers are numbered from 1; Finger00 spans the whole set, 375 wide from x 20 to 340 +
		// 55 = 395.
		assertEquals(4, FPSegm.OutFingerCount);
		assertEquals(40, FPSegm.Finger01_width);
		assertEquals(130, FPSegm.Finger04_height);
		// One byte per pixel: 45 x 200 bytes for the third finger.
		assertEquals(45 * 200, segm.Finger03.length);
		assertEquals(375, FPSegm.Finger00_width);
		// two fingers asked of four: equal strips of the box
		assertEquals(0, segm.FPSegmCut(slap, 0, 0, 8, 500, FPSegm.SEGM_SCAN_TYPE.LIVE, 0, 2, 0));
		assertEquals(70, FPSegm.Finger02_width);

		FPCrop crop = new FPCrop();
		assertEquals(0, crop.SlapSegm(uneven, 0, 0, 8, 500, FPCrop.SEGM_SCAN_TYPE.LIVE, FPCrop.SEGM_SLAP_KIND.LEFT_4_FINGERS, 0, 0));
		assertEquals(FPCrop.SEGM_FINGER_TYPE.LEFT_INDEX, FPCrop.Finger01_fno);
		assertEquals(FPCrop.SEGM_FINGER_TYPE.LEFT_LITTLE, FPCrop.Finger04_fno);
		for (int i = 0; i < 4; i++) {
			int[] f = drawn[i];
			assertEquals(f[0], FPCrop.Finger00_cornerX1[i]);
			assertEquals(f[1], FPCrop.Finger00_cornerY1[i]);
			// X3 and Y3 are the last pixel inside each box, so the 40-wide finger at x 20 ends at
			// 59; its centreX is 20 + 40 / 2 = 40.
			assertEquals(f[0] + f[2] - 1, FPCrop.Finger00_cornerX3[i]);
			assertEquals(f[1] + f[3] - 1, FPCrop.Finger00_cornerY3[i]);
			assertEquals(f[0] + f[2] / 2, FPCrop.Finger00_centerX[i]);
		}

		assertEquals(0, crop.FingerCrop(bytes(TestImages.bars(1, 20, 60)), 0, 0, 8, 500, FPCrop.SEGM_FINGER_TYPE.RIGHT_THUMB, 0));
		assertEquals(60, TestImages.read(crop.cropFinger).getHeight());
		// The upright bar comes back 60 high with an angle of 90 degrees either way, within 0.5.
		assertEquals(90, Math.abs(FPCrop.crop_angle), 0.5);
	}

	@Test
	void palmIsCroppedAndTemplated() throws Exception {
		SPID_Palm palm = new SPID_Palm();
		// Three crops of the 200-wide finger image: each is 40 wide, and the middle one is centred
		// at x 100.
		assertEquals(0, palm.PalmAutoCrop(finger, finger.length, 0, 0, 8, SPID_Palm.PALM_MINU_FORMAT.PALM_MINU_MU, 0, 3, 0));
		assertEquals(3, palm.GetCropCount());
		assertEquals(40, TestImages.read(palm.getCroppedImage()[0]).getWidth());
		assertEquals(100, palm.getCropCenter()[1].x);
		assertEquals(0, palm.PalmAutoCropForPrint(finger, finger.length, 0, 0, 8, SPID_Palm.PALM_MINU_FORMAT.PALM_MINU_MU, 101, 3));
		assertNull(palm.getCroppedImage());
		assertEquals(0, palm.PalmFE(finger, finger.length, 0, 0, 8, SPID_Palm.PALM_MINU_FORMAT.PALM_MINU_PZIP, 1000));
		assertEquals(SPID_Palm.minu_len, palm.minu.length);
		assertEquals(SPID_Palm.PALM_MINU_FORMAT.PALM_MINU_PZIP, palm.minu[0]);
	}

	@Test
	void aimTemplatesHoldTheirFingers() {
		FingerPrint fp = new FingerPrint();
		fp.JavaFPCreateMinutia(finger, 0);
		byte[] first = fp.MinutiaBuf;
		fp.JavaFPCreateMinutia(slap, 0);
		byte[] second = fp.MinutiaBuf;

		SPID_IPC ipc = new SPID_IPC();
		assertEquals(0, ipc.CreateAIMTemplate_V3(42, SPID_IPC.AIM_GENDER.MALE, 1980, SPID_IPC.AIM_TEMPLATE_TYPE.RDBTM, 0, 0,
				first, second, null, null, null, null, null, null, null, null));
		assertEquals(ipc.AIMTemplate_V3.length, SPID_IPC.AIMTemplate_V3_len);
		// MatchFinger scores 100 for the second template against the AIM template.
		assertEquals(100, ipc.MatchFinger(0, second, second.length, ipc.AIMTemplate_V3));

		SPID_AIMTool tool = new SPID_AIMTool();
		long container = tool.ParseAIMTemplate_V3(ipc.AIMTemplate_V3);
		assertTrue(container > 0);
		assertEquals(0, tool.GetAIMFeature_V3(container, SPID_AIMTool.AIMFEATURE_V3.AIM_V3_FEATURE_PC2, 1));
		// The PC2 feature at index 1 starts with 0x09 and equals bytes 2 to 65 of the second
		// template.
		assertEquals(0x09, tool.AIMFeature[0]);
		assertArrayEquals(Arrays.copyOfRange(second, 2, 66), Arrays.copyOfRange(tool.AIMFeature, 2, 66));
		assertEquals(0, tool.GetAIMFeature_V3(container, SPID_AIMTool.AIMFEATURE_V3.AIM_V3_FEATURE_FPINFO, 0));
		assertEquals(1, tool.AIMFeature[0]);
		// CMLAF at index 5 gives -2; FreeContianer_V3 then releases the parsed container.
		assertEquals(-2, tool.GetAIMFeature_V3(container, SPID_AIMTool.AIMFEATURE_V3.AIM_V3_FEATURE_CMLAF, 5));
		assertEquals(0, tool.FreeContianer_V3(container));
	}

	@Test
	void devicesCaptureTheDeviceImage() throws Exception {
		device(finger);
		FPCaptureD captureD = new FPCaptureD();
		assertEquals(0, captureD.Initialize(0, 500, 500, 1000));
		assertEquals(0, captureD.Capture(2, IMAGE_FORMAT.IMAGE_PNG, MINUTIAE_FORMAT.MINU_FMP5, 0));
		assertEquals(200, TestImages.read(captureD.ImageBuf2).getWidth());
		// With MINU_FMP5 the template is 66 bytes, and both minutia buffers hold the same one.
		assertEquals(66, FPCaptureD.MinutiaLen2);
		assertArrayEquals(captureD.MinutiaBuf1, captureD.MinutiaBuf2);
		assertEquals(0, captureD.Close());

		SPID_IRIS iris = new SPID_IRIS();
		assertEquals(0, iris.JavaIris_Device_Init(SPID_IRIS.IRIS_DEVICE.IRIS_DEVICE_DEFAULT));
		assertEquals(0, iris.JavaIris_Capture(1000, SPID_IRIS.IRIS_CAPTURE_MODE.IRIS_CAPTURE_AUTO));
		assertEquals(100, TestImages.read(iris.RightIrisImage).getWidth());
		assertTrue(SPID_IRIS.LeftIrisQuality > 0);
		assertEquals(0, iris.JavaIris_Device_Close());

		byte[] pad = new byte[100000];
		// Signature writes into the caller's pad and returns the byte count, so the picture is the
		// pad's first length bytes.
		int length = new Signature().JavaSignatureCapture(pad, pad.length, 0, 0);
		assertEquals(240, TestImages.read(Arrays.copyOf(pad, length)).getHeight());

		device(slap);
		ImageScan scan = new ImageScan();
		assertEquals(0, scan.JavaISSet(1, 1, 1, 0.5f, 0, 0, 0, 0, 0));
		// SCAN_NOCUT makes no thumbnail; SCAN_CUT_FP gives a 90-wide image, a 70-wide thumbnail
		// and 10-wide fingers, half the slap's 180, box 140 and finger 20, and no fifth finger.
		assertEquals(0, scan.JavaImageScanEx(1, 0, ImageScan.SCAN_NOCUT, 0));
		assertNull(scan.ThumbNailImageBuf);
		assertEquals(0, scan.JavaImageScanEx(1, 0, ImageScan.SCAN_CUT_FP, 90));
		assertEquals(90, TestImages.read(scan.ImgBuf).getWidth());
		assertEquals(70, TestImages.read(scan.ThumbNailImageBuf).getWidth());
		assertEquals(10, TestImages.read(scan.ImgBuf04).getWidth());
		assertNull(scan.ImgBuf05);
		// JavaImageScan writes the whole 180-wide slap into the pad; with a pad of only 100 bytes
		// it returns -1.
		length = scan.JavaImageScan(1, pad, 0, 0, 0);
		assertEquals(180, TestImages.read(Arrays.copyOf(pad, length)).getWidth());
	}

	@Test
	void errorPaths() throws Exception {
		assertEquals(-2, new FPCaptureD().Initialize(0, 500, 500, 1000));
		assertEquals(-2, new Signature().JavaSignatureCapture(new byte[100000], 100000, 0, 0));
		// Gender 'X' is refused with -1, and so is a palm format of 0.
		assertEquals(-1, new SPID_IPC().CreateAIMTemplate_V3(42, 'X', 1980, 0, 0, 0, null, null, null, null, null, null, null, null, null, null));
		assertEquals(-1, new SPID_Palm().PalmFE(finger, finger.length, 0, 0, 8, 0, 10));
		device(slap);
		assertEquals(-1, new ImageScan().JavaImageScan(1, new byte[100], 0, 0, 0));
	}
}
