/*
 * Binds to native routines that build an AIM template from user data and ten finger arrays, and
 * that match a probe against a gallery. The static initializer loads the library first.
 */
package sg.com.zenlabex.spid;

public class SPID_IPC {
    public SPID_IPC() { }

    public class AIM_GENDER {
        public AIM_GENDER() { }

        /**
         * The gender codes are the ASCII letters 'M', 'F' and 'U'.
         */
        public static final int MALE = 0x4D;
        public static final int FEMAL = 0x46;
        public static final int UNKNOWN = 0x55;
    };

    public static final int AIM_YOB_UNKNOWN = 0;

    public class AIM_TEMPLATE_TYPE {
        public AIM_TEMPLATE_TYPE() { }

        public static final int UNKNOWN = 0;
        public static final int RDBTM = 1;
        public static final int TIM = 2;
    };

    public native long CreateAIMTemplate_V3(long userId, int gender, int yearOfBirth,
            int templateType, int option1, int option2, byte finger01[], byte finger02[], byte finger03[],
            byte finger04[], byte finger05[], byte finger06[], byte finger07[],
            byte finger08[], byte finger09[], byte finger10[]);

    public native long MatchFinger(long mode, byte probe[], long probeLen, byte gallery[]);

    public byte AIMTemplate_V3[];
    /**
     * This is static, so every instance shares one length, while AIMTemplate_V3 belongs to each
     * object.
     */
    public static long AIMTemplate_V3_len;

    static {
        System.loadLibrary("SPID_IPC_Java");
    }
}
