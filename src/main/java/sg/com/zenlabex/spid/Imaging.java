/*
 * Binds to native image routines for format conversion, text tagging, resizing, centring and JP2
 * saving, each returning a long. The static initializer loads the library when the class is first
 * initialized, before any native method can run.
 */
package sg.com.zenlabex.spid;

public class Imaging {

	public native long ImageFormatConvert(byte imageBuf[], int imageLen, int width, int height,
			int srcFormat, int dstFormat, int quality);

	public native long ImageTagging(byte imageBuf[], int imageLen, int format, String text,
			int position, int x, int y, int size, int color, boolean flag, int quality);

	public native long ImageResize(byte imageBuf[], int imageLen, int format, int width, int height,
			int newWidth, int newHeight, int outFormat, int quality);

	public native long ImageCentralize(byte imageBuf[], int imageLen, int format, int width,
			int height, int newWidth, int newHeight, int outFormat, int quality);

	public native long ImageSaveJP2(byte imageBuf[], int width, int height, int ratio);

	/**
	 * Red lands in bits 0-7, green in 8-15 and blue in 16-23, because shifts bind tighter than |.
	 * For example, r = (byte)0xFF with g and b zero gives 255, the same as COLOR_RED.
	 */
	public int RGB(byte r, byte g, byte b) {
		// mask each component so negative bytes do not sign-extend into the others
		return (r & 0xFF) | (g & 0xFF) << 8 | (b & 0xFF) << 16;
	}

	public Imaging() {}

	/**
	 * These use the same layout as RGB: 65280 is 0xFF00 and 16711680 is 0xFF0000.
	 */
	public final int COLOR_RED = 255;
	public final int COLOR_GREEN = 65280;
	public final int COLOR_BLUE = 16711680;
	public final int COLOR_BLACK = 0;
	public final int COLOR_WHITE = 16777215;

	/**
	 * Values 0 to 8 run down the left column, then the middle column, then the right column.
	 */
	public final int POSITION_LEFT_UP_CORNER = 0;

	public final int POSITION_LEFT_MIDDLE = 1;

	public final int POSITION_LEFT_BOTTOM_CORNER = 2;

	public final int POSITION_UP_MIDDLE = 3;

	public final int POSITION_CENTER = 4;

	public final int POSITION_BOTTOM_MIDDLE = 5;

	public final int POSITION_RIGHT_UP_CORNER = 6;

	public final int POSITION_RIGHT_MIDDLE = 7;

	public final int POSITION_RIGHT_BOTTOM_CORNER = 8;

	public final int POSITION_XY = 9;

	public byte outBuf[];
	/**
	 * These are static, so every instance shares one length, width and height, while outBuf
	 * belongs to each object.
	 */
	public static long outBufLen;
	public static long width;
	public static long height;

	static {
		System.loadLibrary("SPID_Java");
	}

}
