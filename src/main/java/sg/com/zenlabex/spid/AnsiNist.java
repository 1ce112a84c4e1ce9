/*
 * Declares native calls that create, read and save a record set and get or insert its items,
 * images and iris data. Create and both Read overloads take no handle and return a long. Every
 * other native method takes a long hNIST as its first argument, so a caller must keep that value
 * across calls. Image metadata and the last error code sit in private static fields read through
 * plain getters. The position, image-kind, format and record-type codes are instance constants.
 */
package sg.com.zenlabex.spid;

public class AnsiNist
{
	public native long Create(String cWriteCategory, String cTimeZone);

	public native long Close(long hNIST);

	public native long Read(String szANSI_NIST);

	public native long Read(byte[] data);

	public native long GetRecordCount(long hNIST, long Format);

	/**
	 * Overloads come in pairs: those returning byte[] hand the data back in memory, while those
	 * taking szFile return a long instead.
	 */
	public native byte[] GetType10Image(long hNIST, long Pos, long Index);

	public native byte[] GetType10ImageEx(long hNIST, long Pos, long Index);

	public native long GetType10Image(long hNIST, String szFile, long Pos, long Index);
	
	public native byte[] GetType4Image(long hNIST, long Pos, long Index);

	public native long GetType4Image(long hNIST, String szFile, long Pos, long Index);

	public native String GetItem(long hNIST, long Fmt, long RecIndex,
							     long FieldIndex, long SubFieldIdx);
	public native String GetItemX(long hNIST, long Fmt, long RecIndex,
								 long FieldIndex, long SubFieldIdx, long ByteNumber);
	
	public native String GetType2Item(long hNIST, long FieldIndex);
   
	public native long InsertType2Item(long hNIST, long Field, String ItemValue);
   
	public native String GetType1Item(long hNIST, long FieldIndex);
   
	public native long InsertType1Item(long hNIST, long Field, String ItemValue);
   
	public native long InsertType4Image(long hNIST, long Index, byte[] ImageData,
										long ScanRes, long DataType, long InputType, long FormatValue);

	public native long InsertType4Image(long hNIST, long Index, String szWSQ,
										long ScanRes, long DataType, long InputType, long FormatValue);
   
	public native long InsertType10Image(long hNIST, long Fmt, byte [] ImageData,
										 long ImageType, long Pos, long DataType, long FormatValue);

	public native long InsertType10Image(long hNIST, long Fmt, String szFile,
										    long  ImageType, long Pos, long DataType, long FormatValue);
   
	public native long InsertType10ImageEx(long hNIST, long Fmt, byte[] ImageData,
										   long ImageType, long Index, String ImgFormt, String Pos,
										   long DataType, long FormatValue);
 
	public native byte[] SaveNist(long hNIST);
 
	public native long SaveNist(long hNIST, String szFile);
  
	/**
	 * IrisData comes with a separate IrisLen, unlike the image inserts, which take the array
	 * alone.
	 */
	public native long InsertType17Mem(long hNIST, long Index, long RightOrLeftEye,
									   long HorzOrient, long VertOrient, long ScanRes,
									   long DataType, byte [] IrisData, long IrisLen);

	public native String GetItemEx(long hNIST, long Fmt, long RecIndex,
								   long FieldIndex, long SubFieldIdx, long ByteNumber);

	public native long GetSubFieldCountEx(long hNIST, long Fmt, long RecIndex,
										  long FieldIndex);

	/**
	 * SubFieldIdx is an int here, while the matching argument of the other Ex methods is a long.
	 */
	public native long GetSubItemCountEx(long hNIST, long Fmt, long RecIndex,
										 long FieldIndex, int SubFieldIdx);

	/**
	 * An item is addressed by format, record index, field, subfield and item, the same path
	 * GetItemEx reads with its ByteNumber added.
	 */
	public native long SubstituteItemEx(long hNIST, long Fmt, long RecIndex,
		 					   			long Field, long SubField, long Item,
		 					   			String szItemData);
   
	public native long InsertSubFieldEx(long hNIST, long Fmt, long RecIndex,
										long FieldIndex, long SubFieldIdx,
										String szSubField);
   
	public native long InsertSubItemEx(long hNIST, long Fmt, long RecIndex,
									   long FieldIndex, long SubFieldIdx, long ItmIdx,
									   String szSubItems);
   
	public native byte[] GetTypeImage(long hNIST, long Fmt, long Pos, long Index);
   
	/**
	 * No Java code here assigns last_error_code, and the field is private, so a value other than
	 * its initial 0 can only come from native code or reflection.
	 */
	public int GetLassError()
	{
		return last_error_code;
	}

	/**
	 * Like the other getters, this reads a static field, so the value is shared by every instance
	 * and thread rather than tied to the handle last used.
	 */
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
		
   /**
    * These codes are instance fields, not static, so reading one needs an AnsiNist object. Codes 1
    * to 5 run from right thumb to right little finger, and 6 to 10 give the left hand in the same
    * order.
    */
   public final long FINGER_POSITION_UNKNOWN            = 0;

	public final long FINGER_POSITION_RIGHT_THUMB        = 1;

	public final long FINGER_POSITION_RIGHT_INDEX        = 2;

	public final long FINGER_POSITION_RIGHT_MIDDLE       = 3;

	public final long FINGER_POSITION_RIGHT_RING         = 4;

	public final long FINGER_POSITION_RIGHT_LITTLE       = 5;

	public final long FINGER_POSITION_LEFT_THUMB         = 6;

	public final long FINGER_POSITION_LEFT_INDEX         = 7;

	public final long FINGER_POSITION_LEFT_MIDDLE        = 8;

	public final long FINGER_POSITION_LEFT_RING          = 9;

	public final long FINGER_POSITION_LEFT_LITTLE        = 10;

	public final long FINGER_POSITION_RIGHT_PLAIN_THUMB  = 11;

	public final long FINGER_POSITION_LFET_PLAIN_THUMB   = 12;

	public final long FINGER_POSITION_RIGHT_SLAP         = 13;
	public final long FINGER_POSITION_LEFT_SLAP          = 14;

	/**
	 * These codes reuse 0 to 3, so TYPE10_FACE equals FINGER_POSITION_UNKNOWN; only the argument a
	 * code is passed as tells the two apart.
	 */
	public final long TYPE10_FACE                        = 0;
	public final long TYPE10_SCAR                        = 1;
	public final long TYPE10_MARK                        = 2;
	public final long TYPE10_TATTO                       = 3;

	/**
	 * Format codes are sparse: 2, 8 and 10 are unassigned, so stepping from RAW to GIF by one
	 * meets values with no constant.
	 */
	public final long IMAGE_RAW                          = 0x0000;
	public final long IMAGE_BMP                          = 0x0001;
	public final long IMAGE_JPG                          = 0x0003;
	public final long IMAGE_TIF                          = 0x0004;
	public final long IMAGE_BMP_RLE                      = 0x0005;
	public final long IMAGE_J2K                          = 0x0006;
	public final long IMAGE_PNG                          = 0x0007;
	public final long IMAGE_WSQ                          = 0x0009;
	public final long IMAGE_PCX                          = 0x000B;
	public final long IMAGE_GIF                          = 0x000C;

	public final long NIST_TYPE1                         = 1;
	public final long NIST_TYPE2                         = 2;
	public final long NIST_TYPE3                         = 3;
	public final long NIST_TYPE4                         = 4;
	public final long NIST_TYPE5                         = 5;
	public final long NIST_TYPE6                         = 6;
	public final long NIST_TYPE7                         = 7;
	public final long NIST_TYPE8                         = 8;
	public final long NIST_TYPE9                         = 9;
	public final long NIST_TYPE10                        = 10;
	public final long NIST_TYPE11                        = 11;
	public final long NIST_TYPE12                        = 12;
	public final long NIST_TYPE13                        = 13;
	public final long NIST_TYPE14                        = 14;
	public final long NIST_TYPE15                        = 15;
	public final long NIST_TYPE16                        = 16;
	public final long NIST_TYPE17                        = 17;
	public final long NIST_TYPE18                        = 18;
	public final long NIST_TYPE19                        = 19;
	public final long NIST_TYPE20                        = 20;

	/**
	 * Eye codes are longs like InsertType17Mem's RightOrLeftEye argument, with 0 meaning unknown.
	 */
	public final long NIST_TYPE17_EYE_UNKNOWN            = 0;
	public final long NIST_TYPE17_EYE_RIGHT              = 1;
	public final long NIST_TYPE17_EYE_LEFT               = 2;

   private static int last_error_code = 0;
   
   private static int width = 0, height = 0, colorbit = 0;
   /**
    * Start values are 0 and empty strings, which the getters return until something else sets
    * them.
    */
   private static String colorspace = "", udf = "", imgtype = "", pos = "";

	/**
	 * Unlike FPCaptureD and FPSL, nothing catches a missing library here. The UnsatisfiedLinkError
	 * ends class initialization, and later uses of the class fail with NoClassDefFoundError.
	 */
	static
	{
		System.loadLibrary("spid_ansinist_jni");
	}
}
