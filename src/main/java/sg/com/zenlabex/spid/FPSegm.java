/*
 * Declares a native routine that cuts a slap image into fingers, using the same parameter list as
 * FPCrop.SlapSegm. It has its own copies of the scan type, slap kind and finger bit constants with
 * identical values. Results are exposed as per-instance byte fields plus static width, height and
 * fno_conf values for eleven slots.
 */
package sg.com.zenlabex.spid;

public class FPSegm {
	
	/**
	 * All arguments are long; int constants from the nested classes widen implicitly. The long
	 * result is returned unchanged from native code.
	 */
	public native long FPSegmCut(byte[] image, long width, long height, long depth, long ppi, long scanType, long slapKind, long fingerCount, long flags);
	
	public class SEGM_SCAN_TYPE
	{
		public static final int UNKNOWN		= 0;
		public static final int PAPER		= 1;
		public static final int LIVE		= 2;
	};

	/**
	 * The values match FPCrop's: RIGHT_4_FINGERS = 0x1E, LEFT_4_FINGERS = 0x1E00, THUMBS = 0x101.
	 */
	public class SEGM_SLAP_KIND
	{
		public static final int UNKNOWN				= 0;
		public static final int RIGHT_4_FINGERS		= SEGM_FINGER_TYPE.RIGHT_INDEX
				| SEGM_FINGER_TYPE.RIGHT_MIDDLE
				| SEGM_FINGER_TYPE.RIGHT_RING
				| SEGM_FINGER_TYPE.RIGHT_LITTLE;
		public static final int LEFT_4_FINGERS		= SEGM_FINGER_TYPE.LEFT_INDEX
				| SEGM_FINGER_TYPE.LEFT_MIDDLE
				| SEGM_FINGER_TYPE.LEFT_RING
				| SEGM_FINGER_TYPE.LEFT_LITTLE;
		public static final int THUMBS				= SEGM_FINGER_TYPE.LEFT_THUMB | SEGM_FINGER_TYPE.RIGHT_THUMB;
	};

	public class SEGM_FINGER_TYPE
	{
		public static final int NONE				= 0x00000000;
		public static final int RIGHT_THUMB			= 0x00000001;
		public static final int RIGHT_INDEX			= 0x00000002;
		public static final int RIGHT_MIDDLE		= 0x00000004;
		public static final int RIGHT_RING			= 0x00000008;
		public static final int RIGHT_LITTLE		= 0x00000010;
		public static final int LEFT_THUMB			= 0x00000100;
		public static final int LEFT_INDEX			= 0x00000200;
		public static final int LEFT_MIDDLE			= 0x00000400;
		public static final int LEFT_RING			= 0x00000800;
		public static final int LEFT_LITTLE			= 0x00001000;	
	};

	/**
	 * Static, so its value is shared by every FPSegm instance.
	 */
	public static long OutFingerCount;

	/**
	 * Slot groups hold only image bytes, width, height and fno_conf, fewer fields than FPCrop's
	 * slots.
	 */
	public byte Finger00[];
	public static long Finger00_width;
	public static long Finger00_height;
	public static long Finger00_fno_conf;

	public byte Finger01[];
	public static long Finger01_width;
	public static long Finger01_height;
	public static long Finger01_fno_conf;

	public byte Finger02[];
	public static long Finger02_width;
	public static long Finger02_height;
	public static long Finger02_fno_conf;

	public byte Finger03[];
	public static long Finger03_width;
	public static long Finger03_height;
	public static long Finger03_fno_conf;

	public byte Finger04[];
	public static long Finger04_width;
	public static long Finger04_height;
	public static long Finger04_fno_conf;

	public byte Finger05[];
	public static long Finger05_width;
	public static long Finger05_height;
	public static long Finger05_fno_conf;

	public byte Finger06[];
	public static long Finger06_width;
	public static long Finger06_height;
	public static long Finger06_fno_conf;

	public byte Finger07[];
	public static long Finger07_width;
	public static long Finger07_height;
	public static long Finger07_fno_conf;

	public byte Finger08[];
	public static long Finger08_width;
	public static long Finger08_height;
	public static long Finger08_fno_conf;

	public byte Finger09[];
	public static long Finger09_width;
	public static long Finger09_height;
	public static long Finger09_fno_conf;

	public byte Finger10[];
	public static long Finger10_width;
	public static long Finger10_height;
	public static long Finger10_fno_conf;

	
	static {
		// Loads SPID_Java once at class initialization, so the native method is linked before use.
		System.loadLibrary("SPID_Java");
	}

}
