/*
 * Declares native image routines backed by the SPID_necnist library: two image-to-image matchers
 * and a file-based matcher, each returning a float score, plus WSQ compression and decompression
 * of raw image bytes.
 */
package sg.com.zenlabex.pid;

public class necnist  {

    public native float match(byte[] image_1,            int width_1,             int height_1,            int depth_1,      int ppi_1, int format_1,byte[] image_2,int width_2, int height_2, int depth_2, int ppi_2, int format_2);
    /**
     * Unlike match, each image's format argument comes before its ppi here.
     */
    public native float match_image(byte[] image_1,  int width_1, int height_1, int depth_1, int format_1, int ppi_1,byte[] image_2,int width_2, int height_2, int depth_2, int format_2, int ppi_2);
    public native float match_image_f(int file_format_probe, byte[] probe_file, int width_1, int height_1, int depth_1, int format_1, int ppi_1, byte[] gallery_file, int width_2, int height_2, int depth_2, int format_2, int ppi_2);
    public native byte[] compressWSQ(byte[] image, int width, int height, int depth, int ppi);
    public native byte[] decompressWSQ(byte[] image, int bitrate, int width, int height, int ppi);

   
    static
    {
        // Runs once at class initialization, so every native method is linked before first use; if
        // the library cannot be found, initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("SPID_necnist");
	
    }
}
