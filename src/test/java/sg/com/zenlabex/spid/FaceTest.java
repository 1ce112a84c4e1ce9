/*
 * Checks face detection, feature extraction and verification in Face and FRSL, finding and
 * cropping in FaceFinder, image quality in QualityToolFace and fingerprint quality in Fingerprint,
 * all on synthetic images. The face bitmap has known boxes, so detector output is asserted to
 * exact pixels, and a fingerprint image serves as the non-face for verification. The quality tool
 * is given an analysis target and an image before measuring; errorPaths shows what each tool
 * returns or throws when that order or the input is wrong.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import NECA.SPID.Quality.Fingerprint;
import sg.com.zenlabex.spid.QualityToolFace.NecQTFErrorCode;
import sg.com.zenlabex.spid.QualityToolFace.NecQTFFeatureId;
import sg.com.zenlabex.spid.QualityToolFace.NecQTFQualifier;

class FaceTest {
	/** A grey face at (40, 30), 120 x 180, on a light 200 x 240 ground, its eyes dark 11 x 11
	 * squares around (65, 85) and (135, 100); finger is a fingerprint. */
	final byte[] face = bytes(faceWithEyes()), finger = bytes(TestImages.finger(15));
	/**
	 * QualityToolFace takes the image format as this enum ordinal.
	 */
	final int bmp = QualityToolFace.NecQTFImageFormat.NEC_QTF_FORMAT_BMP.ordinal();

	static BufferedImage faceWithEyes() {
		BufferedImage img = TestImages.blank(200, 240);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(120, 120, 120));
		g.fillRect(40, 30, 120, 180);
		g.setColor(new Color(TestImages.DARK, TestImages.DARK, TestImages.DARK));
		// Squares of 11 starting at (60, 80) and (130, 95) have centres (65, 85) and (135, 100),
		// the eye points the tests expect.
		g.fillRect(60, 80, 11, 11);
		g.fillRect(130, 95, 11, 11);
		g.dispose();
		return img;
	}

	static byte[] bytes(BufferedImage img) {
		try {
			return TestImages.bytes(img, "bmp");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void faceIsFoundFeaturedAndVerified() throws Exception {
		Face f = new Face();
		assertEquals(0, f.FaceInitialize());
		Face.NEFACE_SET_INFO[] found = f.JavaFindFace(face, 0, 1);
		assertEquals(1, found.length);
		// The face box is the drawn rectangle as left, top, right, bottom: 40 + 120 = 160 and 30 +
		// 180 = 210.
		assertArrayEquals(new int[] { 40, 30, 160, 210 }, new int[] { found[0].faceArea.left, found[0].faceArea.top,
				found[0].faceArea.right, found[0].faceArea.bottom });
		assertEquals(12, found[0].headArea.top);
		// the eyes where they were drawn, and the roll of their slope
		assertArrayEquals(new int[] { 65, 85, 135, 100 }, new int[] { found[0].RightEye.x, found[0].RightEye.y, found[0].LeftEye.x,
				found[0].LeftEye.y });

		byte[] feature = new byte[64];
		Face.NEOFACEINFO info = f.new NEOFACEINFO();
		assertEquals(0, f.JavaFaceFEEx(face, 0, feature, info));
		assertArrayEquals(f.FaceFeature, feature);
		assertTrue(info.frontalFaceScore > 0.9f);
		// The eyes differ by 70 in x and 15 in y, so the roll is atan2(15, 70), about 12.1
		// degrees.
		assertEquals(Math.toDegrees(Math.atan2(15, 70)), info.faceRoll, 0.5);
		// Handing back the found face info gives the same feature as extraction without it.
		assertEquals(0, f.JavaFaceFE_SetFaceInfo(face, 0, found[0]));
		assertArrayEquals(feature, f.FaceFeature);

		// A face verified against itself scores exactly 1 in both Face and FRSL.
		assertEquals(1f, f.FaceImageVerify(face, 0, face, 0));
		assertTrue(f.FaceImageVerify(face, 0, finger, 0) < 1f);
		FRSL frsl = new FRSL();
		assertEquals(0, frsl.FaceInitialize());
		assertEquals(1f, frsl.FaceImageVerify(face, 0, face, 0));
		assertTrue(frsl.FaceImageVerify(face, 0, finger, 0) < 1f);
	}

	@Test
	void faceFinderFindsAndCrops() throws Exception {
		FaceFinder ff = new FaceFinder();
		assertEquals(0, ff.Init(FaceFinder.FaceDetector.FACE_DETECTOR_ADA));
		FaceFinder.FaceObject[] faces = ff.FindFaces(face, IMAGE_FORMAT.IMAGE_BMP);
		assertEquals(1, faces.length);
		assertEquals(65, faces[0].right_eye.x);
		assertEquals(100, faces[0].left_eye.y);
		byte[] crop = ff.CropFace(face, IMAGE_FORMAT.IMAGE_PNG, faces[0].right_eye, faces[0].left_eye, 64, 80);
		assertEquals(64, TestImages.read(crop).getWidth());
		assertEquals(80, TestImages.read(crop).getHeight());
		assertEquals(0, ff.Terminate());
	}

	@Test
	void qualityToolMeasuresQualifiesAndCorrects() throws Exception {
		QualityToolFace q = new QualityToolFace();
		assertEquals(NecQTFErrorCode.NEC_QTF_CODE_NO_ERR, q.Init());
		assertEquals(NecQTFErrorCode.NEC_QTF_CODE_NO_ERR, q.SetAnalysisTarget(QualityToolFace.NecQTFAnalysisTarget.NEC_QTF_ANALYSE_TARGET_TOKEN));
		assertEquals(NecQTFErrorCode.NEC_QTF_CODE_NO_ERR, q.SetImage(face, bmp));
		QualityToolFace.Classifier cf = q.new Classifier();
		// With both limits at 255 the measured brightness is valid.
		cf.maxValid = cf.maxCorrectable = 255;
		assertEquals(NecQTFErrorCode.NEC_QTF_CODE_NO_ERR, q.SetClassifier(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS, cf));
		QualityToolFace.Qualifier brightness = q.GetValue(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS);
		assertEquals(NecQTFQualifier.NEC_QTF_QUALIFIER_VALID, brightness.qualifier);
		assertTrue(brightness.value > TestImages.DARK && brightness.value < 150);

		// Halving the limits below the measured value makes the same image OUT_OF_RANGE, and
		// GetClassifier returns the limit just set.
		cf.maxValid = cf.maxCorrectable = brightness.value / 2;
		q.SetClassifier(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS, cf);
		assertEquals(NecQTFQualifier.NEC_QTF_QUALIFIER_OUT_OF_RANGE, q.GetValue(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS).qualifier);
		assertEquals(cf.maxValid, q.GetClassifier(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS).maxValid);
		// The corrected image keeps the input's width of 200.
		assertEquals(200, TestImages.read(q.CorrectImage(bmp)).getWidth());
		assertEquals(NecQTFErrorCode.NEC_QTF_CODE_NO_ERR, q.Uninit());
	}

	@Test
	void fingerprintQualityPrefersContrast() throws Exception {
		Fingerprint quality = new Fingerprint();
		byte[] flat = TestImages.bytes(TestImages.blank(200, 240), "bmp");
		// GetQuality is higher for the fingerprint than for the flat image while GetNFIQQuality is
		// lower, so the two scales run in opposite directions.
		assertTrue(quality.GetQuality(finger, finger.length, 500, 500) > quality.GetQuality(flat, flat.length, 500, 500));
		assertTrue(quality.GetNFIQQuality(finger, finger.length, 0, 0, 8) < quality.GetNFIQQuality(flat, flat.length, 0, 0, 8));
	}

	@Test
	void errorPaths() throws Exception {
		Face f = new Face();
		f.FaceInitialize();
		// A blank image yields an empty array, not null.
		assertEquals(0, f.JavaFindFace(TestImages.bytes(TestImages.blank(50, 50), "bmp"), 0, 1).length);
		byte[] junk = "no picture".getBytes();
		assertEquals("FaceFE error:-1", assertThrows(RuntimeException.class, () -> f.FaceImageVerify(face, 0, junk, 0)).getMessage());
		FRSL frsl = new FRSL();
		frsl.FaceInitialize();
		assertEquals("FaceFE error:-1", assertThrows(RuntimeException.class, () -> frsl.FaceImageVerify(junk, 0, face, 0)).getMessage());

		QualityToolFace q = new QualityToolFace();
		q.Init();
		q.SetImage(face, bmp);
		// GetValue before SetAnalysisTarget fails with the ordinal of PARA_ERR in its message;
		// CorrectImage before any GetValue fails with PROC_DEPEND_ERR.
		Exception noTarget = assertThrows(Exception.class, () -> q.GetValue(NecQTFFeatureId.NEC_QTF_FEATURE_BRIGHTNESS));
		assertEquals("GetValue error:" + NecQTFErrorCode.NEC_QTF_CODE_PARA_ERR.ordinal(), noTarget.getMessage());
		q.SetAnalysisTarget(QualityToolFace.NecQTFAnalysisTarget.NEC_QTF_ANALYSE_TARGET_TRAVEL);
		Exception notMeasured = assertThrows(Exception.class, () -> q.CorrectImage(bmp));
		assertEquals("CorrectImage error:" + NecQTFErrorCode.NEC_QTF_CODE_PROC_DEPEND_ERR.ordinal(), notMeasured.getMessage());
		q.Uninit();

		FaceFinder ff = new FaceFinder();
		FaceFinder.FacePoint eye = ff.new FacePoint();
		// CropFace on a finder that was never initialised, with both eyes at the same point,
		// returns null.
		assertNull(ff.CropFace(face, IMAGE_FORMAT.IMAGE_BMP, eye, eye, 64, 64));
	}
}
