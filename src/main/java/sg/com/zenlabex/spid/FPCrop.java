/*
 * Wraps two native routines, one that segments a multi-finger slap image and one that crops a
 * single finger, both taking every argument as a long. Three nested constant classes give the scan
 * type codes, the finger bits and the slap kinds built from those bits. Public fields expose
 * per-slot image bytes and metadata for up to eleven finger slots, Finger00 to Finger10, plus crop
 * centre, angle and quality values. No Java code here writes them. Most metadata fields are
 * static, so one set of values is shared by every instance and thread, while the byte fields
 * belong to each instance.
 */
package sg.com.zenlabex.spid;

public class FPCrop {
	
	/**
	 * The int constants below widen implicitly to long when passed. slapKind takes a finger-bit
	 * mask such as SEGM_SLAP_KIND.RIGHT_4_FINGERS, and scanType takes a SEGM_SCAN_TYPE code. The
	 * long result comes straight from native code.
	 */
	public native long SlapSegm(byte[] image, long width, long height, long depth, long ppi, long scanType, long slapKind, long fingerCount, long flags);
	/**
	 * fingerType is passed as a plain long, so the caller picks a SEGM_FINGER_TYPE value; nothing
	 * on the Java side checks it.
	 */
	public native long FingerCrop(byte[] image, long width, long height, long depth, long ppi, long fingerType, long flags);
	
	/**
	 * Sequential codes 0 to 2, not bit flags, so they are compared for equality rather than
	 * combined.
	 */
	public class SEGM_SCAN_TYPE
	{
		public static final int UNKNOWN		= 0;
		public static final int PAPER		= 1;
		public static final int LIVE		= 2;
	};

	/**
	 * Each kind ORs the finger bits together: RIGHT_4_FINGERS is 0x02|0x04|0x08|0x10 = 0x1E,
	 * LEFT_4_FINGERS is 0x200|0x400|0x800|0x1000 = 0x1E00, and THUMBS is 0x01|0x100 = 0x101.
	 */
	public class SEGM_SLAP_KIND
	{
		public static final int UNKNOWN				= 0;
		/**
		 * Referring to SEGM_FINGER_TYPE before its declaration compiles because these are
		 * compile-time constants of another class.
		 */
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

	/**
	 * One bit per finger: right-hand bits sit in the low byte (0x01 to 0x10) and left-hand bits in
	 * the second byte (0x100 to 0x1000). So mask & 0xFF isolates the right hand, and a bit test
	 * such as (mask & RIGHT_RING) != 0 checks one finger.
	 */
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
	 * Per-instance byte buffer, unlike the static crop_center_x, crop_center_y, crop_angle and
	 * crop_image_quality beside it, which are shared across all FPCrop objects.
	 */
	public byte cropFinger[];
	public static long crop_center_x;
	public static long crop_center_y;
	public static double crop_angle;
	public static long crop_image_quality;

	/**
	 * A single static count shared by all instances, next to eleven numbered slot groups.
	 */
	public static long OutFingerCount;

	/**
	 * Each slot group holds image bytes plus width, height, fno, fno_conf, a centre point, four
	 * corner points and quality. Here the metadata fields are declared as long arrays.
	 */
	public byte Finger00;
	public static long	Finger00_width[];
	public static long	Finger00_height[];
	public static long	Finger00_fno[];
	public static long	Finger00_fno_conf[];
	public static long	Finger00_centerX[];
	public static long	Finger00_centerY[];
	public static long	Finger00_cornerX1[];
	public static long	Finger00_cornerY1[];
	public static long	Finger00_cornerX2[];
	public static long	Finger00_cornerY2[];
	public static long	Finger00_cornerX3[];
	public static long	Finger00_cornerY3[];
	public static long	Finger00_cornerX4[];
	public static long	Finger00_cornerY4[];
	public static long	Finger00_quality[];

	/**
	 * From this slot onward every metadata field is a scalar static long.
	 */
	public byte Finger01[];
	public static long	Finger01_width;
	public static long	Finger01_height;
	public static long	Finger01_fno;
	public static long	Finger01_fno_conf;
	public static long	Finger01_centerX;
	public static long	Finger01_centerY;
	public static long	Finger01_cornerX1;
	public static long	Finger01_cornerY1;
	public static long	Finger01_cornerX2;
	public static long	Finger01_cornerY2;
	public static long	Finger01_cornerX3;
	public static long	Finger01_cornerY3;
	public static long	Finger01_cornerX4;
	public static long	Finger01_cornerY4;
	public static long	Finger01_quality;

	public byte Finger02[];
	public static long	Finger02_width;
	public static long	Finger02_height;
	public static long	Finger02_fno;
	public static long	Finger02_fno_conf;
	public static long	Finger02_centerX;
	public static long	Finger02_centerY;
	public static long	Finger02_cornerX1;
	public static long	Finger02_cornerY1;
	public static long	Finger02_cornerX2;
	public static long	Finger02_cornerY2;
	public static long	Finger02_cornerX3;
	public static long	Finger02_cornerY3;
	public static long	Finger02_cornerX4;
	public static long	Finger02_cornerY4;
	public static long	Finger02_quality;

	public byte Finger03[];
	public static long	Finger03_width;
	public static long	Finger03_height;
	public static long	Finger03_fno;
	public static long	Finger03_fno_conf;
	public static long	Finger03_centerX;
	public static long	Finger03_centerY;
	public static long	Finger03_cornerX1;
	public static long	Finger03_cornerY1;
	public static long	Finger03_cornerX2;
	public static long	Finger03_cornerY2;
	public static long	Finger03_cornerX3;
	public static long	Finger03_cornerY3;
	public static long	Finger03_cornerX4;
	public static long	Finger03_cornerY4;
	public static long	Finger03_quality;

	public byte Finger04[];
	public static long	Finger04_width;
	public static long	Finger04_height;
	public static long	Finger04_fno;
	public static long	Finger04_fno_conf;
	public static long	Finger04_centerX;
	public static long	Finger04_centerY;
	public static long	Finger04_cornerX1;
	public static long	Finger04_cornerY1;
	public static long	Finger04_cornerX2;
	public static long	Finger04_cornerY2;
	public static long	Finger04_cornerX3;
	public static long	Finger04_cornerY3;
	public static long	Finger04_cornerX4;
	public static long	Finger04_cornerY4;
	public static long	Finger04_quality;

	/**
	 * Slot 05 repeats the same fifteen metadata fields as the other slots.
	 */
	public byte Finger05[];
	public static long	Finger05_width;
	public static long	Finger05_height;
	public static long	Finger05_fno;
	public static long	Finger05_fno_conf;
	public static long	Finger05_centerX;
	public static long	Finger05_centerY;
	public static long	Finger05_cornerX1;
	public static long	Finger05_cornerY1;
	public static long	Finger05_cornerX2;
	public static long	Finger05_cornerY2;
	public static long	Finger05_cornerX3;
	public static long	Finger05_cornerY3;
	public static long	Finger05_cornerX4;
	public static long	Finger05_cornerY4;
	public static long	Finger05_quality;

	public byte Finger06[];
	public static long	Finger06_width;
	public static long	Finger06_height;
	public static long	Finger06_fno;
	public static long	Finger06_fno_conf;
	public static long	Finger06_centerX;
	public static long	Finger06_centerY;
	public static long	Finger06_cornerX1;
	public static long	Finger06_cornerY1;
	public static long	Finger06_cornerX2;
	public static long	Finger06_cornerY2;
	public static long	Finger06_cornerX3;
	public static long	Finger06_cornerY3;
	public static long	Finger06_cornerX4;
	public static long	Finger06_cornerY4;
	public static long	Finger06_quality;

	public byte Finger07[];
	public static long	Finger07_width;
	public static long	Finger07_height;
	public static long	Finger07_fno;
	public static long	Finger07_fno_conf;
	public static long	Finger07_centerX;
	public static long	Finger07_centerY;
	public static long	Finger07_cornerX1;
	public static long	Finger07_cornerY1;
	public static long	Finger07_cornerX2;
	public static long	Finger07_cornerY2;
	public static long	Finger07_cornerX3;
	public static long	Finger07_cornerY3;
	public static long	Finger07_cornerX4;
	public static long	Finger07_cornerY4;
	public static long	Finger07_quality;

	public byte Finger08[];
	public static long	Finger08_width;
	public static long	Finger08_height;
	public static long	Finger08_fno;
	public static long	Finger08_fno_conf;
	public static long	Finger08_centerX;
	public static long	Finger08_centerY;
	public static long	Finger08_cornerX1;
	public static long	Finger08_cornerY1;
	public static long	Finger08_cornerX2;
	public static long	Finger08_cornerY2;
	public static long	Finger08_cornerX3;
	public static long	Finger08_cornerY3;
	public static long	Finger08_cornerX4;
	public static long	Finger08_cornerY4;
	public static long	Finger08_quality;

	public byte Finger09[];
	public static long	Finger09_width;
	public static long	Finger09_height;
	public static long	Finger09_fno;
	public static long	Finger09_fno_conf;
	public static long	Finger09_centerX;
	public static long	Finger09_centerY;
	public static long	Finger09_cornerX1;
	public static long	Finger09_cornerY1;
	public static long	Finger09_cornerX2;
	public static long	Finger09_cornerY2;
	public static long	Finger09_cornerX3;
	public static long	Finger09_cornerY3;
	public static long	Finger09_cornerX4;
	public static long	Finger09_cornerY4;
	public static long	Finger09_quality;

	/**
	 * The last slot, making eleven in all (00 to 10).
	 */
	public byte Finger10[];
	public static long	Finger10_width;
	public static long	Finger10_height;
	public static long	Finger10_fno;
	public static long	Finger10_fno_conf;
	public static long	Finger10_centerX;
	public static long	Finger10_centerY;
	public static long	Finger10_cornerX1;
	public static long	Finger10_cornerY1;
	public static long	Finger10_cornerX2;
	public static long	Finger10_cornerY2;
	public static long	Finger10_cornerX3;
	public static long	Finger10_cornerY3;
	public static long	Finger10_cornerX4;
	public static long	Finger10_cornerY4;
	public static long	Finger10_quality;

	
	static {
		// Loaded once when the class initializes; a missing library makes class initialization
		// fail with UnsatisfiedLinkError.
		System.loadLibrary("SPID_FPCrop_Java");
	}

}
