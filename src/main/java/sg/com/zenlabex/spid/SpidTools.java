/*
 * Declares native WSQ compression and decompression and a viewer call. Results come back through
 * the fields below.
 */
package sg.com.zenlabex.spid;

public class SpidTools {
	static {
		System.loadLibrary("SPID_Java");
	}
    
	// output parameters
	public static long width;
	public static long height;
	public static long outBufLen;
	public byte[] outBuf;
	
	public native long JavaWSQCompress(byte[] bytImage, int sampRate,int width, int height, int colorBit, int pitch);
	public native long JavaWSQDecompress(byte[] bytWSQ, int wsqLen,int pitch);
	public native long JavaFPViwer(String BioNameTemplate, String ViewStr);
	public native long JavaWSQCompressLimitSize(byte[] bytImage, int sampRate, int limitSize, int width, int height, int colorBit);
}
