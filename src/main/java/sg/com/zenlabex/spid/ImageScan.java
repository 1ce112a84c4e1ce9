/*
 * Declares native entry points bound to the SPID_Java library, together with public fields for
 * image results. The fields are one main buffer, a thumbnail buffer and sixteen numbered buffers
 * 01 to 16, each paired with a length. The length fields are static, so one value is shared by all
 * ImageScan instances, while each instance has its own arrays. The SCAN_* codes are long values
 * from 0 to 5.
 */
package sg.com.zenlabex.spid;

public class ImageScan {

    public final static long SCAN_NOCUT = 0;
    public final static long SCAN_CUT_FIXED = 1;
    public final static long SCAN_CUT_UNFIXED = 2;
    public final static long SCAN_CUT_AUTOFACE = 3;
    public final static long SCAN_CUT_FP = 4;
    public final static long SCAN_CUT_SILENT = 5;


    public static long ImgLength;
    public byte[] ImgBuf;
    public static long ThumbNailImageBufLen;
    public byte[] ThumbNailImageBuf;
    public static long ImgLength01;
    public byte[] ImgBuf01;
    public static long ImgLength02;
    public byte[] ImgBuf02;
    public static long ImgLength03;
    public byte[] ImgBuf03;
    public static long ImgLength04;
    public byte[] ImgBuf04;
    public static long ImgLength05;
    public byte[] ImgBuf05;
    public static long ImgLength06;
    public byte[] ImgBuf06;
    public static long ImgLength07;
    public byte[] ImgBuf07;
    public static long ImgLength08;
    public byte[] ImgBuf08;
    public static long ImgLength09;
    public byte[] ImgBuf09;
    public static long ImgLength10;
    public byte[] ImgBuf10;
    public static long ImgLength11;
    public byte[] ImgBuf11;
    public static long ImgLength12;
    public byte[] ImgBuf12;
    public static long ImgLength13;
    public byte[] ImgBuf13;
    public static long ImgLength14;
    public byte[] ImgBuf14;
    public static long ImgLength15;
    public byte[] ImgBuf15;
    public static long ImgLength16;
    public byte[] ImgBuf16;

    static {
        // If FingerPrint has already loaded SPID_Java through the same class loader, this call has
        // no further effect.
        System.loadLibrary("SPID_Java");
    }
    public native int JavaImageScanEx(long photoID, long step, long scanCut, long resWidth);
    public native int JavaImageScan(long photoID, byte[] imgBuf, long resWidth,long bkImage, long bkLen);
    public native int JavaISSet(float rateHoriz, float rateVer,float RateFP , float colorThreshold,long nLength,long areaT,long expandT,long qualityT,long skinT);
    public native long JavaNISTScan(String photoID, String wsqFilePath);
    public native long JavaNISTScanCard(String photoID, long wsqLength);
    public native long JavaNISTScanFromFile(String photoID, String imgFile, String wsqFile);
}
