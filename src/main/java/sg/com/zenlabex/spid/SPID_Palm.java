/*
 * Wraps native palm-print cropping and feature extraction, then repackages the results held in
 * public fields as arrays. Counts, lengths and crop centers are static, so every instance shares
 * them, while the image and minutiae buffers belong to each object. Both getters size their output
 * by out_crop_count, so their arrays have the same length. Constructing any SPID_Palm resets that
 * shared count to zero, which makes both getters return null for every instance.
 */
package sg.com.zenlabex.spid;

public class SPID_Palm
{
    static
    {
        // Runs once when the class is initialized; if the library cannot be found, it throws
        // UnsatisfiedLinkError and none of the native methods here can be called.
        System.loadLibrary("SPID_Java");
    }
    
	public class PALM_MINU_FORMAT{
		public static final int PALM_MINU_MU = 0;
		public static final int PALM_MINU_MUS_S = 1;
		public static final int PALM_MINU_PZIP = 2;
		public static final int PALM_MINU_PC3R = 3;
	}

	/**
	 * This is an inner class, not a static one, so it needs an enclosing SPID_Palm; outside code
	 * has to create it as palm.new CROP_CENTER().
	 */
	public class CROP_CENTER
	{
		public long x;
		public long y;
	}	
	
	//matching image length
	public static long img_len1;
	public static long img_len2;
	public static long img_len3;
	public static long img_len4;
	public static long img_len5;
	public static long img_len6;
	
	//length of minutiae (in bytes)
	public static long minu_len;
	
	//count of minutiae
	public static long minu_count;
	
	//count of cropped images (up to 6 images)
	public static long out_crop_count;
	
	//good quality cropped images
	public byte[] image1;
	public byte[] image2;
	public byte[] image3;
	public byte[] image4;
	public byte[] image5;
	public byte[] image6;
	
	//minutiae info
	public byte[] minu;
	
	//Get center coordinate of cropped image
	public static long crop_center_x1;
	public static long crop_center_y1;
	public static long crop_center_x2;
	public static long crop_center_y2;
	public static long crop_center_x3;
	public static long crop_center_y3;
	public static long crop_center_x4;
	public static long crop_center_y4;
	public static long crop_center_x5;
	public static long crop_center_y5;
	public static long crop_center_x6;
	public static long crop_center_y6;
	
	public native long PalmAutoCrop(byte []InputImage,long length,long width,long height,long colorbit,long minu_format,long crop_threshold,long crop_count, long cropping_mode);

	public native long PalmAutoCropForPrint(byte []InputImage,long length,long width,long height,long colorbit,long minu_format,long crop_threshold,long crop_count);

	public native long PalmFE(byte []InputImage,long length,long width,long height,long colorbit,long minu_format,long minu_limit_len);

	public long GetCropCount()
	{
		return out_crop_count;
	}

	public byte[][] getCroppedImage()
	{
		byte[][] o_img	=null;
		// A count of zero or below returns null rather than an empty array.
		if(out_crop_count>0)
		{
			o_img=new byte[(int)out_crop_count][];

			// Slots are filled by index from image1 to image6, so a count of 3 yields {image1,
			// image2, image3}. A count above six leaves the entries from index 6 onward null,
			// since no case matches them.
			for (int i=0;i<out_crop_count;i++)
				switch(i)
				{
				case 0:	o_img[i]=image1;
				break;
				case 1: o_img[i]=image2;
				break;
				case 2: o_img[i]=image3;
				break;
				case 3: o_img[i]=image4;
				break;
				case 4: o_img[i]=image5;
				break;
				case 5: o_img[i]=image6;
				break;
				}
		}

		return o_img;
	}

	public CROP_CENTER[] getCropCenter()
	{
		CROP_CENTER[] o_crp_center=null;
		if(out_crop_count>0)
		{
			o_crp_center=new CROP_CENTER[(int)out_crop_count];
			for (int i=0;i<out_crop_count;i++)
				switch(i)
				{
				// Each center is a new object holding copied values, so later changes to the
				// static coordinates do not alter arrays already returned.
				case 0:	o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x1;
						o_crp_center[i].y=crop_center_y1;
						break;

				case 1: o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x2;
						o_crp_center[i].y=crop_center_y2;
						break;

				case 2: o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x3;
						o_crp_center[i].y=crop_center_y3;
						break;
				case 3: o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x4;
						o_crp_center[i].y=crop_center_y4;
						break;
				case 4: o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x5;
						o_crp_center[i].y=crop_center_y5;
						break;
				case 5: o_crp_center[i]= new CROP_CENTER();
						o_crp_center[i].x=crop_center_x6;
						o_crp_center[i].y=crop_center_y6;
						break;
				}			
		}

		return o_crp_center;
	}

	public SPID_Palm()
	{
		out_crop_count=0;	
	}
};
