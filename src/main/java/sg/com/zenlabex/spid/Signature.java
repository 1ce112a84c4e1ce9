/*
 * Exposes a single native signature-capture call backed by the loaded library.
 */
package sg.com.zenlabex.spid;

public class Signature
{
	static
	{
		System.loadLibrary("SPID_Java");
	}
	public native int JavaSignatureCapture(byte[] JbyteImage, int MaxImageSize, int MaxImageZone, int MaxSignPoint);
}
