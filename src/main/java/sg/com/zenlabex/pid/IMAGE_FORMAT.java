/*
 * Int image format codes; the RAW, BMP and WSQ values equal AnsiNist's long IMAGE_ constants.
 */
package sg.com.zenlabex.pid;

public class IMAGE_FORMAT
{
   public static final int IMAGE_RAW = 0x0000;
   public static final int IMAGE_BMP = 0x0001;
   public static final int IMAGE_RMP = 1;
   public static final int IMAGE_WSQ = 0x0009;
}
