package sg.com.zenlabex.spid;

public class MINUTIAE_FORMAT {
    public MINUTIAE_FORMAT() {
    }

    /**
     * Values run from 0x1000 to 0x100a, with 0xFFFF for unknown; they are long, while the
     * FingerPrint conversion call takes a long target format.
     */
    public static final long MINU_FMP5 = 0x1000;

    public static final long MINU_FMP2 = 0x1001;

    public static final long MINU_PC1 = 0x1002;

    public static final long MINU_CBEFF_INCITS_01_NEC_EXT = 0x1003; // NEC自定义AIM模版格式

    public static final long MINU_FISP = 0x1004;

    public static final long MINU_BT5 = 0x1005;

    public static final long MINU_AP1 = 0x1006;

    public static final long MINU_CBEFF_SC37 = 0x1007; //CBEFF(ISO/IEC 19785-3:2007 CBEFF Structure with BDB Header Patch Format Owner : ISO/IEC JTC1 SC37, GUID 0x0101 0x0009)

    public static final long MINU_ANSI_INCITS_378 = 0x1008; //ANSI-INCITS 378

    public static final long MINU_PC2 = 0x1009;

    public static final long MINU_BT5_LITE = 0x100a;

    public static final long MINU_UNKNOWN = 0xFFFF; // 未知格式
}
