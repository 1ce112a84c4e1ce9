/*
 * Declares native Initialize, Capture and Close. The constructor loads their library and prints,
 * rather than throws, an UnsatisfiedLinkError.
 */
package sg.com.zenlabex.spid;

public class FPCaptureD
{
	/**
	 * Statuses and lengths are static and shared by all instances, while the four buffers belong
	 * to each object.
	 */
	public static long nErr1Status;

	public static long nErr2Status;
	
	public byte ImageBuf1[];
	public static long ImageLen1;
	public byte ImageBuf2[];
	public static long ImageLen2;
	public byte MinutiaBuf1[];
	public static long MinutiaLen1;
	public byte MinutiaBuf2[];
	public static long MinutiaLen2;

	public native long Initialize(long nType, long nXDPI, long nYDPI,
								  long nTimeout);

	public native long Close();

	public native long Capture(long nCapture, long nFormat, long nFmd,
									long nFlag);

	public FPCaptureD()
	{
		try
		{
			System.loadLibrary("SPID_FPCaptureD_Java_Dll");
		}
		catch(UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}
}
