package sg.com.zenlabex.spid;

/**
 * Ten-print capture binding to SPID_Java; javaTPInit expects one of the TP_ device codes below.
 */
public class NistCapture {	

	public final int MODE_REGISTRATION = 0;
	public final int MODE_SCREENING = 1;	
	public NistCapture() {
		
	}
	/**
	 * 40960 is 0xA000; the three codes are consecutive from there.
	 */
	public final int TP_HEIMANN = 40960;
	public final int TP_FLATBED =40961;
	public final int TP_SPID = 40962;
	public byte[] Nist;
	/**
	 * Only NistLen is static; the buffer fields are per-instance.
	 */
	public static long NistLen;
	public byte[] thumbNail;
	public byte[] FMP5Minu01;
	public byte[] FMP5Minu02;
	public byte[] FMP5Minu03;
	public byte[] FMP5Minu04;
	public byte[] FMP5Minu05;
	public byte[] FMP5Minu06;
	public byte[] FMP5Minu07;
	public byte[] FMP5Minu08;
	public byte[] FMP5Minu09;
	public byte[] FMP5Minu10;
	public byte[] PC1Minu01;
	public byte[] PC1Minu02;
	public byte[] PC1Minu03;
	public byte[] PC1Minu04;
	public byte[] PC1Minu05;
	public byte[] PC1Minu06;
	public byte[] PC1Minu07;
	public byte[] PC1Minu08;
	public byte[] PC1Minu09;
	public byte[] PC1Minu10;	
	public byte[] FMP5Quality;
	public byte[] FMP5Pattern;
	public byte[] FMP5MinuCount;
	public byte[] PC1Quality;
	public byte[] PC1Pattern;
	public byte[] PC1MinuCount;
	public native long javaTPInit(long eTPCaptureDevice);
	/**
	 * Capture mode uses MODE_REGISTRATION or MODE_SCREENING.
	 */
	public native long javaTPCapture(long schemeMode, long er) /*nTPCaptureType (0:注册采集 1:筛查采集)*/;
	public native long javaTPClose();

    static {
        System.loadLibrary("SPID_Java");
    }
}
