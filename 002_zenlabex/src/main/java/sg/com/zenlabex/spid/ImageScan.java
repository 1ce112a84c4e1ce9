package sg.com.zenlabex.spid;

/**
 * Scan natives come from SPID_Java; results land in the buffer fields below.
 */
public class ImageScan {
	// 采集图片参数
	public static final long SCAN_NOCUT = 0;
	/**
	 * Scene codes for the scanScene argument of the scan calls.
	 */
	public static final long SCAN_CUT_FIXED = 1;
	public static final long SCAN_CUT_UNFIXED = 2;
	public static final long SCAN_CUT_AUTOFACE = 3;
	public static final long SCAN_CUT_FP = 4;
	public static final long SCAN_CUT_SILENT = 5;

	/**
	 * Returns int, unlike most calls in this package, which return long.
	 */
	public native int JavaImageScanEx(long scanScene, long imgWidth, long imgHeight, long imgQity);

	public native int JavaImageScan(long scanScene, byte ImgBuf[], long ImgLength, long imgQity,
			long format);

	public native int JavaISSet(float ThumbnailHeight, float ThumbnailWidth,
			float ThumbnailPosX, float ThumbnailPosY, long ThumbnailFlag, long compensatreal,
			long LEDLight, long LEDColor, long CycleRate);
	
	public byte ImgBuf[];
	/**
	 * Static lengths are shared by every ImageScan instance, while the buffers are per-instance,
	 * so concurrent scans overwrite each other's lengths.
	 */
	public static long ImgLength;  //图像数据的长度
	public byte ThumbNailImageBuf[];
  public static long ThumbNailImageBufLen;  //获取图像中截取的人脸数据的长度
	
	public byte ImgBuf01[];
	public static long ImgLength01;
	public byte ImgBuf02[];
	public static long ImgLength02;
	public byte ImgBuf03[];
	public static long ImgLength03;
	public byte ImgBuf04[];
	public static long ImgLength04;
	public byte ImgBuf05[];
	public static long ImgLength05;
	public byte ImgBuf06[];
	public static long ImgLength06;
	public byte ImgBuf07[];
	public static long ImgLength07;
	public byte ImgBuf08[];
	public static long ImgLength08;
	public byte ImgBuf09[];
	public static long ImgLength09;
	public byte ImgBuf10[];
	public static long ImgLength10;
	public byte ImgBuf11[];
	public static long ImgLength11;
	public byte ImgBuf12[];
	public static long ImgLength12;
	public byte ImgBuf13[];
	public static long ImgLength13;
	public byte ImgBuf14[];
	public static long ImgLength14;
	public byte ImgBuf15[];
	public static long ImgLength15;
	public byte ImgBuf16[];
	public static long ImgLength16; 

	static {
		System.loadLibrary("SPID_Java");
	}

}
