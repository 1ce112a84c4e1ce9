/*
 * Tests SPID_Image, Imaging and SpidTools plus the necnist codec and matcher. SPID_Image keeps one
 * loaded image and reports its size in static fields, so each IP_ step works on the result of the
 * one before until SaveImage writes ImageData. Imaging and SpidTools return each result in outBuf,
 * with sizes in static fields. Expected values come from the synthetic images' known sizes and
 * shades or from well-known file signatures.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import sg.com.zenlabex.pid.necnist;

class ImageTest {
	/** 30 x 20 grey pixels, rows pitch bytes apart. */
	static byte[] raw(int pitch) {
		byte[] px = new byte[pitch * 20];
		for (int i = 0; i < px.length; i++)
			px[i] = (byte) (i * 7);
		return px;
	}

	@Test
	void spidImageLoadsProcessesAndSaves() throws Exception {
		SPID_Image si = new SPID_Image();
		// With no image loaded, IP_Invert returns -3.
		assertEquals(-3, si.IP_Invert());
		byte[] bmp = TestImages.bytes(TestImages.bars(2, 20, 60), "bmp");
		assertEquals(0, si.LoadImage(bmp, bmp.length, 0, 0, 8, 0));
		assertEquals(100, SPID_Image.Image_width);
		assertEquals(8, SPID_Image.Image_Colorbit);
		// The 80 x 90 crop turned by 90 degrees becomes 90 x 80, which Get_Dimension puts in the
		// static fields.
		assertEquals(0, si.IP_Crop(10, 0, 80, 90));
		assertEquals(0, si.IP_Rotate(90, false));
		assertEquals(0, si.Get_Dimension());
		assertEquals(90, SPID_Image.Image_width);
		assertEquals(80, SPID_Image.Image_height);
		assertEquals(0, si.IP_Resize(45, 40));
		assertEquals(0, si.IP_Invert());
		assertEquals(0, si.SaveImage(IMAGE_FORMAT.IMAGE_BMP));
		BufferedImage out = TestImages.read(si.ImageData);
		assertEquals(45, out.getWidth());
		assertEquals(40, out.getHeight());
		// Inversion turns the light corner into 255 - LIGHT, within a tolerance of 2.
		assertEquals(255 - TestImages.LIGHT, TestImages.grey(out, 0, 0), 2);
		assertEquals(-1, si.IP_Gamma(7.5f));

		// keeping the size, a turn is about the middle and cut back to 120 x 80
		byte[] png = TestImages.bytes(TestImages.bars(1, 40, 40), "png");
		for (float angle : new float[] { 30, 90 }) {
			assertEquals(0, si.LoadImage(png, png.length, 0, 0, 8, 0));
			// With true the size stays 120 x 80 at both 30 and 90 degrees, and the centre (60, 40)
			// stays on the dark bar.
			assertEquals(0, si.IP_Rotate(angle, true));
			assertEquals(0, si.SaveImage(IMAGE_FORMAT.IMAGE_PNG));
			BufferedImage turned = TestImages.read(si.ImageData);
			assertEquals(120, turned.getWidth());
			assertEquals(80, turned.getHeight());
			assertEquals(TestImages.DARK, TestImages.grey(turned, 60, 40), 2);
		}
	}

	@Test
	void imagingConvertsResizesTagsCentresAndSavesJp2() throws Exception {
		Imaging im = new Imaging();
		byte[] bmp = TestImages.bytes(TestImages.blank(120, 80), "bmp");
		assertEquals(0, im.ImageFormatConvert(bmp, bmp.length, 0, 0, IMAGE_FORMAT.IMAGE_BMP, IMAGE_FORMAT.IMAGE_PNG, 90));
		// 0x89 is the first byte of the PNG signature.
		assertEquals(0x89, im.outBuf[0] & 0xFF);
		assertEquals(120, Imaging.width);
		assertEquals(0, im.ImageResize(bmp, bmp.length, IMAGE_FORMAT.IMAGE_BMP, 0, 0, 60, 40, IMAGE_FORMAT.IMAGE_BMP, 90));
		assertEquals(40, TestImages.read(im.outBuf).getHeight());
		byte[] finger = TestImages.bytes(TestImages.finger(3), "bmp");
		assertEquals(0, im.ImageFormatConvert(finger, finger.length, 0, 0, IMAGE_FORMAT.IMAGE_BMP, IMAGE_FORMAT.IMAGE_JPG, 10));
		int low = im.outBuf.length;
		assertEquals(0, im.ImageFormatConvert(finger, finger.length, 0, 0, IMAGE_FORMAT.IMAGE_BMP, IMAGE_FORMAT.IMAGE_JPG, 95));
		// Quality 10 must give fewer than half the bytes of quality 95.
		assertTrue(low < im.outBuf.length / 2);

		assertEquals(0, im.ImageTagging(bmp, bmp.length, IMAGE_FORMAT.IMAGE_BMP, "SPID", im.POSITION_CENTER, 0, 0, 30,
				im.RGB((byte) 0, (byte) 0, (byte) 128), false, 90));
		BufferedImage tagged = TestImages.read(im.outBuf);
		int darkest = 255;
		// Looks for a dark pixel in the middle of the 120 x 80 image, where a centred tag lands,
		// while the corner stays light.
		for (int y = 25; y < 55; y++)
			for (int x = 30; x < 90; x++)
				darkest = Math.min(darkest, TestImages.grey(tagged, x, y));
		assertTrue(darkest < 100);
		assertEquals(TestImages.LIGHT, TestImages.grey(tagged, 2, 2));

		byte[] bar = TestImages.bytes(TestImages.bars(1, 20, 30), "bmp");
		assertEquals(0, im.ImageCentralize(bar, bar.length, IMAGE_FORMAT.IMAGE_BMP, 0, 0, 100, 100, IMAGE_FORMAT.IMAGE_BMP, 90));
		BufferedImage centred = TestImages.read(im.outBuf);
		// These points fit a 20-wide bar centred on x 50 of the 100 x 100 output: x 45 lies on it
		// and x 35 off it.
		assertEquals(TestImages.DARK, TestImages.grey(centred, 45, 40));
		assertEquals(TestImages.LIGHT, TestImages.grey(centred, 35, 40));
		assertEquals(0, im.ImageSaveJP2(bmp, 120, 80, 10));
		// A JPEG 2000 file carries jP and two spaces at byte 4.
		assertEquals("jP  ", new String(im.outBuf, 4, 4));
		assertEquals(im.COLOR_BLUE, im.RGB((byte) 0, (byte) 0, (byte) 255));
	}

	@Test
	void imagingKeepsColour() throws Exception {
		Imaging im = new Imaging();
		byte[] red = TestImages.bytes(TestImages.solid(120, 80, 0xFF0000), "bmp");
		assertEquals(0, im.ImageFormatConvert(red, red.length, 0, 0, IMAGE_FORMAT.IMAGE_BMP, IMAGE_FORMAT.IMAGE_PNG, 90));
		assertEquals(0xFF0000, TestImages.read(im.outBuf).getRGB(60, 40) & 0xFFFFFF);
		assertEquals(0, im.ImageFormatConvert(red, red.length, 0, 0, IMAGE_FORMAT.IMAGE_BMP, IMAGE_FORMAT.IMAGE_PNM, 90));
		// P6 is the binary PPM header, which holds three colour channels.
		assertEquals("P6", new String(im.outBuf, 0, 2));

		byte[] grey = TestImages.bytes(TestImages.blank(120, 80), "png");
		assertEquals(0, im.ImageTagging(grey, grey.length, IMAGE_FORMAT.IMAGE_PNG, "SPID", im.POSITION_CENTER, 0, 0, 40,
				im.COLOR_RED, false, 90));
		BufferedImage tagged = TestImages.read(im.outBuf);
		int reds = 0;
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 120; x++)
				reds += (tagged.getRGB(x, y) & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
		assertTrue(reds > 100);
	}

	@Test
	void wsqRoundTripsAndKeepsItsLimit() {
		SpidTools tools = new SpidTools();
		byte[] padded = raw(32);
		// A pitch of 32 leaves two padding bytes per 30-pixel row, so only the first 30 bytes of
		// each row are compared after decompressing.
		assertEquals(0, tools.JavaWSQCompress(padded, 500, 30, 20, 8, 32));
		byte[] wsq = tools.outBuf;
		assertEquals(0, tools.JavaWSQDecompress(wsq, wsq.length, 32));
		assertEquals(30, SpidTools.width);
		assertEquals(20, SpidTools.height);
		for (int y = 0; y < 20; y++)
			assertArrayEquals(Arrays.copyOfRange(padded, y * 32, y * 32 + 30), Arrays.copyOfRange(tools.outBuf, y * 32, y * 32 + 30));
		assertEquals(-1, tools.JavaWSQCompressLimitSize(raw(30), 500, 10, 30, 20, 8));

		necnist nist = new necnist();
		byte[] packed = raw(30);
		assertArrayEquals(packed, nist.decompressWSQ(nist.compressWSQ(packed, 30, 20, 8, 500), 0, 30, 20, 500));
	}

	@Test
	void necnistMatchesAnImageBestWithItself() throws Exception {
		necnist nist = new necnist();
		byte[] a = TestImages.bytes(TestImages.finger(6), "bmp"), b = TestImages.bytes(TestImages.bars(4, 20, 100), "bmp");
		int bmp = sg.com.zenlabex.pid.IMAGE_FORMAT.IMAGE_BMP;
		assertEquals(100f, nist.match(a, 0, 0, 8, 500, bmp, a, 0, 0, 8, 500, bmp));
		assertTrue(nist.match_image(a, 0, 0, 8, bmp, 500, b, 0, 0, 8, bmp, 500) < 100f);
		// Bytes that are no image make match_image_f return -1.
		assertEquals(-1f, nist.match_image_f(bmp, a, 0, 0, 8, bmp, 500, "no image".getBytes(), 0, 0, 8, bmp, 500));
	}
}
