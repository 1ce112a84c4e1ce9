package sg.com.zenlabex.spid;

/**
 * JNI wrapper over ANSI/NIST files; the long values returned by Create and Read are handles passed
 * back to the other methods until Close.
 */
public class AnsiNist
{
	public native long Create(String FileName, String Version);
	public native long Close(long hAnsiNist);
	public native long Read(String FileName);
	/**
	 * Overload of Read that parses from memory instead of a file path; both return a handle.
	 */
	public native long Read(byte[] InData);
	public native long GetRecordCount(long hAnsiNist, long bType);
	public native byte[] GetType10Image(long hAnsiNist, long Index, long Quality);
	/**
	 * Same signature as GetType10Image; the Ex variant is a separate native entry point.
	 */
	public native byte[] GetType10ImageEx(long hAnsiNist, long Index, long Quality);
	public native long  GetType10Image(long hAnsiNist, String FileName, long Index, long Quality);
	public native byte[] GetType4Image(long hAnsiNist, long Index, long Quality);
	public native long  GetType4Image(long hAnsiNist, String FileName, long Index, long Quality);
	public native String GetType2Item(long hAnsiNist, long TAG);
	public native long  InsertType2Item(long hAnsiNist, long TAG, String Value);
	public native String GetType1Item(long hAnsiNist, long TAG);
	public native long InsertType1Item(long hAnsiNist, long TAG, String Value);
	public native long InsertType4Image(long hAnsiNist, long Index, byte[] InData, long Filesize, long FPPosition, long ImageDPI, long ImageType);
	public native long InsertType4Image(long hAnsiNist, long Index, String FileName, long Filesize, long FPPosition, long ImageDPI, long ImageType);
	public native long  InsertType10Image(long hAnsiNist, long Index, byte[] InData, long Filesize, long Position, long ImageDPI, long ImageType);
	public native long  InsertType10Image(long hAnsiNist, long Index, String FileName, long Filesize, long Position, long ImageDPI, long ImageType);
	public native long InsertType10ImageEx(long hAnsiNist, long Index, byte[] InData, long Filesize, long Position, String PhotoTime, String ColorSpace, long PhotoDPI, long Sex);
	
	/**
	 * Returns the encoded file as bytes; the String overload writes to a file and returns a status
	 * instead.
	 */
	public native byte[] SaveNist(long hAnsiNist);
	public native long SaveNist(long hAnsiNist, String FileName);
	
	/**
	 * The getters below return static fields that no Java code here assigns, so any value other
	 * than the defaults can only come from the native side, shared by all instances.
	 */
	public int GetLassError()
	{
		return last_error_code;
	}
	public int GetImageWidth()
	{
		return width;
	}
	public int GetimageHeight()
	{
		return height;
	}
	public int GetImageColorBit()
	{
		return colorbit;
	}
	
	public String GetType10ColorSpace()
	{
		return colorspace;
	}
	
	public String GetType10UDF()
	{
		return udf;
	}
	
	public String GetType10ImageType()
	{
		return imgtype;
	}
	
	public String GetType10ImagePos()
	{
		return pos;
	}
    static
    {
        // Loaded on class initialisation, before any native call can run.
        System.loadLibrary("spid_ansinist_jni");
    }

    /**
     * Position codes are instance fields, not static, so reading them needs an AnsiNist object.
     */
    public final long FINGER_POSITION_UNKNOWN				= 0;
    public final long FINGER_POSITION_RIGHT_THUMB			= 1;
    public final long FINGER_POSITION_RIGHT_INDEX			= 2;
    public final long FINGER_POSITION_RIGHT_MIDDLE		= 3;
    public final long FINGER_POSITION_RIGHT_RING			= 4;
    public final long FINGER_POSITION_RIGHT_LITTLE		= 5;
    public final long FINGER_POSITION_LEFT_THUMB			= 6;
    public final long FINGER_POSITION_LEFT_INDEX			= 7;
    public final long FINGER_POSITION_LEFT_MIDDLE		= 8;
    public final long FINGER_POSITION_LEFT_RING			= 9;
    public final long FINGER_POSITION_LEFT_LITTLE			= 10;
    public final long FINGER_POSITION_RIGHT_PLAIN_THUMB	= 11;
    public final long FINGER_POSITION_LFET_PLAIN_THUMB	= 12;
    public final long FINGER_POSITION_RIGHT_SLAP			= 13;
    public final long FINGER_POSITION_LEFT_SLAP			= 14;	

    public final long TYPE10_FACE							= 0;
	public final long TYPE10_SCAR							= 1;
	public final long TYPE10_MARK							= 2;
	public final long TYPE10_TATTO							= 3;
	
	/**
	 * Codes match the IMAGE_FORMAT values for raw and WSQ (0 and 9); 0x02, 0x08 and 0x0A are not
	 * defined.
	 */
	public final long IMAGE_RAW			= 0x00;			/* Raw */
	public final long IMAGE_BMP			= 0x01;			/* Windows BMP */
	public final long IMAGE_JPG			= 0x03;			/* JPEG */
	public final long IMAGE_TIF			= 0x04;			/* TIFF */
	public final long IMAGE_BMP_RLE		= 0x05;			/* Run length coded BMP */
	public final long IMAGE_J2K			= 0x06;			/* JPEG 2000 */
	public final long IMAGE_PNG			= 0x07;			/* PNG */
	public final long IMAGE_WSQ			= 0x09;			/* WSQ */
	public final long IMAGE_PCX			= 0x0B;			/* PCX */
	public final long IMAGE_GIF			= 0x0C;			/* GIF */

    /**
     * Static, so state is shared across every AnsiNist instance and thread.
     */
    private static int last_error_code = 0;
	private static int width = 0;
	private static int height = 0;
	private static int colorbit = 0;
	private static String colorspace = "";
	private static String udf = "";
	private static String imgtype = "";
	private static String pos = "";	
}
