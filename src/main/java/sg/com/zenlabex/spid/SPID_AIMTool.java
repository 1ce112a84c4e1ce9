/*
 * Binds to native routines that parse an AIM template into a long container handle, read one
 * feature from it by type and index, and free it.
 */
package sg.com.zenlabex.spid;

public class SPID_AIMTool {
    public class AIMFEATURE_V3 {
        public AIMFEATURE_V3() { }

        public static final int AIM_V3_FEATURE_CMLAF = 0;
        public static final int AIM_V3_FEATURE_IQL = 1;
        public static final int AIM_V3_FEATURE_FPINFO = 2;
        public static final int AIM_V3_FEATURE_PC2 = 3;
    }

    public native long GetAIMFeature_V3(long container, int featureType, int index);
    public native long FreeContianer_V3(long container);
    public native long ParseAIMTemplate_V3(byte template[]);

    public SPID_AIMTool() { }

    public byte[] AIMFeature;
    /**
     * This is static, so every instance shares it, unlike AIMFeature.
     */
    public static long AIMFeature_Len;

    static {
        System.loadLibrary("SPID_AIMTool_Java");
    }
}
