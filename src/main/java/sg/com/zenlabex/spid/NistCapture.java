package sg.com.zenlabex.spid;

/**
* nist class generation file.
*/

public class NistCapture
{
	/** The t p_heimann. */
	public final int	TP_HEIMANN  = 0xA000,
						TP_FLATBED  = 0xA001,
						TP_SPID		= 0xA002,
						
						MODE_REGISTRATION = 0,
						MODE_SCREENING    = 1
						;
	
	/** The Nist. */
	public byte[]	Nist;
	
	/** The Nist len. */
	public static long		NistLen           = 0;
	
	/** The thumb nail. */
	public byte[] 	thumbNail;
	
	/** The FM p5 minu01. */
	public byte[] 	FMP5Minu01,
	
	/** The FM p5 minu02. */
	FMP5Minu02,
	
	/** The FM p5 minu03. */
	FMP5Minu03,
	
	/** The FM p5 minu04. */
	FMP5Minu04,
	
	/** The FM p5 minu05. */
	FMP5Minu05,
	
	/** The FM p5 minu06. */
	FMP5Minu06,
	
	/** The FM p5 minu07. */
	FMP5Minu07,
	
	/** The FM p5 minu08. */
	FMP5Minu08,
	
	/** The FM p5 minu09. */
	FMP5Minu09,
	
	/** The FM p5 minu10. */
	FMP5Minu10
	,
		/** The PC1 minu01. */
PC1Minu01,
	
	/** The PC1 minu02. */
	PC1Minu02,
	
	/** The PC1 minu03. */
	PC1Minu03,
	
	/** The PC1 minu04. */
	PC1Minu04,
	
	/** The PC1 minu05. */
	PC1Minu05,
	
	/** The PC1 minu06. */
	PC1Minu06,
	
	/** The PC1 minu07. */
	PC1Minu07,
	
	/** The PC1 minu08. */
	PC1Minu08,
	
	/** The PC1 minu09. */
	PC1Minu09,
	
	/** The PC1 minu10. */
	PC1Minu10
	,
		/** The FM p5 quality. */
FMP5Quality
	,
		/** The FM p5 pattern. */
FMP5Pattern
	,
		/** The FM p5 minu count. */
FMP5MinuCount
	,
		/** The PC1 quality. */
PC1Quality
	,
		/** The PC1 pattern. */
PC1Pattern
	,
		/** The PC1 minu count. */
PC1MinuCount
	;
	
	/** load native library */
	static {
		// The native methods below resolve only after this library loads, so a missing library
		// fails class initialization before any instance exists.
		System.loadLibrary("SPID_Java");
	}
	
	/** Instantiates a new nist capture. */
	public NistCapture()
	{
	}
	
	/**
	 * Java tp init.
	 *
	 * @param type the type
	 * @return 0 = No error, <br>
	 * 1=Already Init <br>
	 * 2=Already Capture <br>
	 * 3=PreSetfinger() <br>
	 * 4=Memory Allocation <br>
	 * 5=loadIni() 6=FTP Failed <br>
	 * 7=License Failed <br>
	 * 8=SIS setLicense Failed <br>
	 * 9=Unknown <br>
	 */
	public native 	long 	javaTPInit			(long type);

	/**
	 * Java tp pre set finger.
	 *
	 * @param training the training
	 * @param fingers the finger data
	 * @param nLen the n len
	 * @param nConfiguration the n configuration
	 * @return the long
	 */
	// training: only if training, value should be set to 0x1b, otherwise please use 0x00. nConfiguration: 0=FLAT, 1=ROLL, 2=FLAT4-4-2
	public native 	long 	javaTPPreSetFinger	(long training,byte[] fingers,long nLen,long nConfiguration);
	
	/**
	 * Java tp capture.
	 *
	 * @param nFinger the n finger
	 * @param mode the mode
	 * @return the long
	 */
	// Mode : 0=Registration, 1=Screening
	public native 	long 	javaTPCapture		(long nFinger,long mode);
	
	/**
	 * Java tp close.
	 *
	 * @return the long
	 */
	public native 	long 	javaTPClose			();	
}
