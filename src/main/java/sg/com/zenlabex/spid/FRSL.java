/*
 * Declares native face feature extraction and comparison over byte buffers, with a Java helper
 * that chains them. FaceImageVerify calls FaceFE on each image and reads the instance field
 * FaceFeature after each call. It then hands both feature buffers to FaceVerify for a float score.
 * The constructor loads SPID_FRSL_Java for each new instance.
 */
package sg.com.zenlabex.spid;

public class FRSL {

	/**
	 * Read by FaceImageVerify right after each FaceFE call; this Java code never assigns it.
	 */
	public byte FaceFeature[];

	public native long FaceFE(byte[] face, long size, long format, long max_sample);
	public native long FaceInitialize();
	public native long FaceTerminate();
	public native float FaceVerify(byte[] disk1_file, long disk1_size, byte[] disk2_file, long disk2_size);

	/**
	 * Extracts features from both images, then compares them; a nonzero extraction status is
	 * thrown in a RuntimeException, so it is never taken for a score.
	 */
	public float FaceImageVerify(byte[] QueryImage, long QueryImageFormat, byte[] TargetImage, long TargetImageFormat) {
		long lRet = 0;
		byte[] QueryFeature = null;
		byte[] TargetFeature = null;

		// The array length is passed as size, and max_sample is fixed at 0.
		lRet = FaceFE(QueryImage, QueryImage.length, QueryImageFormat, 0);
		if(lRet != 0) throw new RuntimeException("FaceFE error:" + lRet);
		// The reference is taken before the second FaceFE call, which reads the same field again
		// afterwards.
		QueryFeature = this.FaceFeature;

		lRet = FaceFE(TargetImage, TargetImage.length, TargetImageFormat, 0);
		if(lRet != 0) throw new RuntimeException("FaceFE error:" + lRet);
		TargetFeature = this.FaceFeature;

		return FaceVerify(QueryFeature, QueryFeature.length, TargetFeature, TargetFeature.length);
	}


	public static final long MAX_DATA_NUMS						= 200000;
	public static final long MAX_HITS_NUMS						= 1000;

	public static class HitList {
		public long JobNo;
		public String ID;
		public long Score;
	}

	public static class FACE_DATA 
	{
		public String ID;
		public char gender;
		public char age;
		public char race;
		public char height;
		public byte[] data;
	}

	/**
	 * Repeat loads of the same library in one class loader are ignored. A missing library is only
	 * printed, so the object is still built and its native calls fail later with
	 * UnsatisfiedLinkError.
	 */
	public FRSL() {
		try {
			System.loadLibrary("SPID_FRSL_Java");
		} catch ( UnsatisfiedLinkError e ) {
			e.printStackTrace();
		}
	}
}
