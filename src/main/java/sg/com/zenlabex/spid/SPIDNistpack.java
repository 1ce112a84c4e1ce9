package sg.com.zenlabex.spid;

import java.io.FileOutputStream;

/**
 * The Class SPIDNistpack.
 */
public class SPIDNistpack 
{
	
	/** The HD. */
	static AnsiNist HD = new AnsiNist(); // HD AnsiNist-DLL
	
	/** The HD value. */
	static long HDValue = 0; // Memory-Handle
	
	/** The Type4 index. */
	static int[] Type4Index = new int[16];
	
	/** The Type10 index. */
	static int[] Type10Index = new int[16];
	
	/**
	 * Creates the.
	 *
	 * @return the SPID nistpack
	 */
	static public SPIDNistpack create()
	{
		// The index caches are static, so each create() clears lookups left by any earlier
		// instance.
		for(int i = 0; i < 16; i++) {
			Type4Index[i] = Type10Index[i] = -1;
		}
		return new SPIDNistpack();
	}	
	
	/**
	 * Close.
	 */
	public void close()
	{
		// HDValue is static, so this closes the transaction last read by any instance.
		HD.Close(HDValue);
	}
	
	/**
	 * Read transaction mem.
	 *
	 * @param filestream the filestream
	 * @return the long
	 */
	public long readTransactionMem(byte[] filestream) 
	{
		// handle = Pointer to internal nist structure
		HDValue = HD.Read(filestream); 
		// The cached record indexes belong to the last transaction read.
		java.util.Arrays.fill(Type4Index, -1);
		java.util.Arrays.fill(Type10Index, -1);
		// The handle is stored statically; later calls on every instance use the most recent read.
		return HDValue;
	}
	
	/**
	 * Gets the record type count.
	 *
	 * @param recordType the record type
	 * @return the record type count
	 */
	public int getRecordTypeCount(int recordType)
	{
		// Only record types 4 and 10 are queried; any other type returns -1.
		int count = -1;
		if(recordType == 4)
		{		
			count = (int)HD.GetRecordCount(HDValue, recordType);
		}
		else if(recordType == 10)
		{
			count = (int)HD.GetRecordCount(HDValue, recordType);
		}
		return count;
	}
	
	/**
	 * Gets the image.
	 *
	 * @param RecordType the record type
	 * @param itemOffset the item offset
	 * @return the image
	 */
	public byte[] getImage(int RecordType, int itemOffset) 
	{
		//RecordType Type4/RecordType Type10, image format 9 (wsq)
		if(RecordType == 4) {		
			return HD.GetType4Image(HDValue, itemOffset, IMAGE_FORMAT.IMAGE_WSQ);
		} else if(RecordType == 10) {
			return HD.GetType10Image(HDValue, itemOffset, IMAGE_FORMAT.IMAGE_WSQ);
		}
		// Any record type other than 4 or 10 returns null.
		return null;
	}
	
	/**
	 * Export image.
	 *
	 * @param RecordType the record type
	 * @param itemOffset the item offset
	 * @param filename the filename
	 * @param format the format
	 */
	public void exportImage(int RecordType, int itemOffset, String filename, String format)
	{
		byte[] TempFinger;
		// Unrecognized format names fall through to code 5; matching ignores case.
		int Format = -1;
		if(format.toLowerCase().equals("raw") ){
			Format = IMAGE_FORMAT.IMAGE_RAW;
		} else if(format.toLowerCase().equals("bmp")){
			Format = IMAGE_FORMAT.IMAGE_BMP;
		} else if(format.toLowerCase().equals("jpg")){
			Format = IMAGE_FORMAT.IMAGE_JPG;
		} else if(format.toLowerCase().equals("tif")){
			Format = IMAGE_FORMAT.IMAGE_TIF;
		} else if(format.toLowerCase().equals("jp2")){
			Format = IMAGE_FORMAT.IMAGE_J2K;
		} else if(format.toLowerCase().equals("png")){
			Format = IMAGE_FORMAT.IMAGE_PNG;
		} else if(format.toLowerCase().equals("wsq")){
			Format = IMAGE_FORMAT.IMAGE_WSQ;
		} else if(format.toLowerCase().equals("pcx")){
			Format = IMAGE_FORMAT.IMAGE_PCX;
		} else if(format.toLowerCase().equals("gif")){
			Format = IMAGE_FORMAT.IMAGE_GIF;
		} else {
			Format = IMAGE_FORMAT.IMAGE_BMP_RLE;
		}	
		if(RecordType == 4)
		{
			// A cached index avoids another lookup; -1 means not yet resolved, so findItem runs
			// and fills the cache.
			if(Type4Index[itemOffset] != -1)
			    TempFinger = HD.GetType4Image(HDValue, Type4Index[itemOffset], Format);
			else
				TempFinger = HD.GetType4Image(HDValue, Integer.parseInt(findItem(RecordType, itemOffset, RecordType,1,1)), Format);	
		}
		else if(RecordType == 10){
			if(Type10Index[itemOffset] != -1)
				TempFinger = HD.GetType10Image(HDValue, Type10Index[itemOffset], Format);
			else
				TempFinger = HD.GetType10Image(HDValue, Integer.parseInt(findItem(RecordType, itemOffset, RecordType,1,1)), Format);
		}
		else
			return;
		// WriteImage
		// A failed write reaches the caller; the stream is closed either way.
		try (FileOutputStream out = new FileOutputStream(filename)) {
			out.write(TempFinger); }
			catch(Exception e) {throw new RuntimeException(e); }
	}
	
	/**
	 * Find item.
	 *
	 * @param RecType the rec type
	 * @param itemOffset the item offset
	 * @param Field the field
	 * @param Subfield the subfield
	 * @param Item the item
	 * @return the string
	 */
	public String findItem(int RecType, int itemOffset, int Field, int Subfield, int Item)
	{
		String res;
		//getItem
		res =HD.GetItemX(HDValue, RecType, Field, Subfield-1L, Item-1L ,itemOffset);
		System.out.println("Return of index: "+itemOffset+" is "+res);
		if(RecType == 4 && Field == 4){
			// Caches the parsed index for exportImage; itemOffset must be 0 to 15 or the array
			// access throws.
			Type4Index[itemOffset] = Integer.parseInt(res);
		}
		else if(RecType == 10 && Field == 10){
			Type10Index[itemOffset] = Integer.parseInt(res);
		}
		return res;	
	}
	
	
}
