package sg.com.zenlabex.spid;

/*
 * 定义图像格式的静态变量
 */
public class IMAGE_FORMAT {
  /**
   * Numbering skips 0x0002, 0x0008 and 0x000A, so these values cannot be treated as a dense index.
   */
  public IMAGE_FORMAT() {}

  public static final int IMAGE_RAW = 0x0000;

  public static final int IMAGE_BMP = 0x0001;

  public static final int IMAGE_JPG = 0x0003;

  public static final int IMAGE_TIF = 0x0004;

  public static final int IMAGE_BMP_RLE = 0x0005;

  public static final int IMAGE_J2K = 0x0006;

  public static final int IMAGE_PNG = 0x0007;

  public static final int IMAGE_WSQ = 0x0009;
  
  public static final int IMAGE_PCX = 0x000B;

  public static final int IMAGE_GIF = 0x000C;  

}
