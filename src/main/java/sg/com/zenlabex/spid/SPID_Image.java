package sg.com.zenlabex.spid;

/**
 * Java side of a native image library; results come back through the fields below, so the native
 * calls must have run before they are read.
 */
public class SPID_Image 
{
	/**
	 * These dimensions are static, so every instance shares them and the last native call from any
	 * instance decides their values.
	 */
	public static long Image_length;	//returned length of image
	public static long Image_width;		//returned width of image
	public static long Image_height;	//returned height of image
	public static long Image_Colorbit;	//returned colorbit of image
	/**
	 * Instance field, unlike the static dimensions, so each object holds its own image bytes.
	 */
	public byte[] ImageData;			//returned image

    static
    {
        // Loads the native library when the class initialises; if it cannot be found, the first
        // use of this class fails with an error.
        System.loadLibrary("SPID_Image_Java");
    }
    
    /**
     * Gives the native side the image and its size and color depth; the IP_ and Save calls below
     * work on this image.
     */
    public native long LoadImage(byte []InputImage,long length,long width,long height,long colorbit,long StartPos);

	public native long SaveImage(long OutImageMode);

	public native long IP_Grayscale();

	public native long IP_Flip();

	public native long IP_Crop(
			long startwidth,	//start position (width-vertical)
			long startlength,	//start position (length-horizontal)
			long cropwidth,		//cropped image size (width-vertical)
			long croplength		//cropped image size (length-horizontal)
	);

	public native long IP_Gamma(
			float gamma			//0.2 < FValue < 5.0
	);

	public native long IP_Brightness_Contrast(
			long Brightness,	//0 < InValue < 100
			long Contrast		//0 < InValue < 200
	);

	public native long IP_Sharpen(
			long percentage		//0 <= percentage <= 100
	);

	public native long IP_Smooth(
			long percentage		//0 <= percentage <= 100
	);

	public native long IP_HistogramEqualize();

	public native long IP_HistogramStretch(
			long strength		//0 <= strength <= 100
	);

	public native long IP_Rotate(	
			float angle,		
			boolean Keep_ImageSize	//set to 'true' to keep image size
	);

	public native long IP_Invert();

	public native long IP_Median(
			long size
	);

	public native long IP_Resize(
			long new_width,		//width to be resized to
			long new_length		//length to be resized to
	);

	/**
	 * Dimensions come back through the static fields, not through the return value.
	 */
	public native long Get_Dimension();

	//provide range to set_jpeg_quality (45 ~ 82)
	public native long Set_JpegQuality(byte Set_JpegValue);
	//provide range to set_JP2_quality (18 ~ 80)
	public native long Set_JP2Quality(byte Set_JP2Value);

	/**
	 * Float form of the JPEG quality setting; the byte form above gives its range as 45 to 82.
	 */
	public native long Set_JpegQualityF(float Set_JpegValue);

	public native long IP_Expand(
			long Expansion,		//pixel to be expand array x 5 (up, down, left, right, center)
			long ColorCode		//Fill in color (8-bit)
	);

	public native long IP_Color_Promote(
			byte ColorMode		//	1 = 256 bit-mapped
								//	2 = 256 gray
								//	4 = 24 bit
	);

	public native long IP_Color_Derease(
			byte ColorMode		//	1 = Binary, B&W
								//	2 = B&W
								//	4 = 256 gray-level
								//	8 = 256 color
	);

	public native long IP_ResolutionChange(
			long dpi_Horizontal,		//	72-1200
			long dpi_Vertical			//	72-1200
	);

	//	32 ... 255
	public native long IP_Threshold(byte value);

	public native long IP_Noise(
			long num_threshold
	);

	public native long IP_Dither(
			long num_dither				//	28-256
	);

	public native long IP_Dilate();

	public native long IP_Erode(
			long matrix_size
	);

	public native long IP_Edge(
			long DeltaFactor
	);

	public native long IP_Contour();

	public native long IP_Jitter(
			long match
	);

	public native long IP_Blur();

	public native long IP_Light(
			long xVal,
			long yVal
	);

	public native long IP_Skew(
			float xAngle,
			float Cord,
			long PosX,
			long PosY,
			boolean bBias
	);

	public native long IP_CircleTransform(
			long xPos,			//circle center X-Position to crop (center of width, 45 ~ width-45)
			long yPos,			//circle center Y-Position to crop (center of height, 45 ~ height-45)
			float radius		//cropping circle radius
	);

	public native long IP_HistogramLog();

	public native long IP_HistogramRoot();

	public native long IP_HistogramNormalize();

	public native long IP_HistogramStretch1();

	public native long IP_HistogramStretch2();

	public native long Copy2Clipboard();

	public native long Load_From_Clipboard();

	public native long IP_Grayscale_Centralize(
			long Min_Val,
			long Max_Val
	);

	public native long Is_AlphaValid();

	public native long IP_DeleteAlpha();

	public native long Set_JP2QualityF(float JP2QualityF_Val);

	public native long Set_Resolution(long Scan_Resolution_H, long Scan_Resolution_V);

	public native long Set_WSQBitrate(float WSQ_Bit_Rate);
}
