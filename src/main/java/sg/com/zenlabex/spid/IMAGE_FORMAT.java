/*
 * Integer codes for image formats, held as static constants in a class with no methods. The codes
 * are not consecutive: they run from 0 to 26, and 2, 8 and 10 are unassigned. Because each code is
 * an int, it widens to long without a cast wherever a native method takes a long.
 */
package sg.com.zenlabex.spid;

public class IMAGE_FORMAT {
    public static final int IMAGE_RAW   = 0;
    public static final int IMAGE_BMP   = 1;
    public static final int IMAGE_JPG   = 3;
    public static final int IMAGE_TIF   = 4;
    public static final int IMAGE_BMP_RLE   = 5;
    public static final int IMAGE_J2K   = 6;
    public static final int IMAGE_PNG   = 7;
    public static final int IMAGE_WSQ   = 9;
    public static final int IMAGE_PCX   = 11;
    public static final int IMAGE_GIF   = 12;
    public static final int IMAGE_IFF   = 13;
    public static final int IMAGE_JNG   = 14;
    public static final int IMAGE_PNM   = 15;
    public static final int IMAGE_PSD   = 16;
    public static final int IMAGE_RAS   = 17;
    public static final int IMAGE_SWF   = 18;
    public static final int IMAGE_TGA   = 19;
    public static final int IMAGE_ICO   = 20;
    public static final int IMAGE_MNG   = 21;
    public static final int IMAGE_JPC   = 22;
    public static final int IMAGE_NEC_GRAY4O   = 23;
    public static final int IMAGE_NEC_GRAY4J   = 24;
    public static final int IMAGE_NEC_GRAY8   = 25;
    public static final int IMAGE_CCITT_FAX4   = 26;
}
