/*
 * Declares three native image quality functions that take an image byte array and its size. The
 * static block loads their library once, when the class first initializes.
 */
package NECA.SPID.Quality;

public class Fingerprint {
   static {
      System.loadLibrary("SPID_Quality_Java");
   }
   
   public native long GetQuality(byte[] pImage, long nImageSize, int nScanResolutionX, int nScanResolutionY);  
   public native long GetNFIQQuality(byte[] pImage, long nImageSize, int nWidth, int nHeight, int nBpp);
   public native long GetNFIQ2Quality(byte[] pImage, long nImageSize, int nWidth, int nHeight, int nBpp);
}
