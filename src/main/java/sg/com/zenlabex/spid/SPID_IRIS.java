/*
 * Binds to native iris routines that open a device by type, capture with a timeout and mode, and
 * close it, each returning an int. The quality values are static and shared, while each instance
 * holds its own left and right images.
 */
package sg.com.zenlabex.spid;

public class SPID_IRIS {
    public SPID_IRIS() { }

    public class IRIS_CAPTURE_MODE {
        public IRIS_CAPTURE_MODE() { }

        public static final int IRIS_CAPTURE_AUTO = 0x00;
        public static final int IRIS_CAPTURE_MANUAL = 0x01;
    }

    public class IRIS_IMAGE_FORMAT {
        public IRIS_IMAGE_FORMAT() { }

        public static final int IRIS_IMAGE_RAW = 0x00;
        public static final int IRIS_IMAGE_BMP = 0x01;
        public static final int IRIS_IMAGE_JPG = 0x02;
        public static final int IRIS_IMAGE_JP2 = 0x03;
        /**
         * Each ISO format is its plain counterpart plus 4; for example, BMP is 0x01 and ISO_BMP is
         * 0x05.
         */
        public static final int IRIS_IMAGE_ISO_RAW = 0x04;
        public static final int IRIS_IMAGE_ISO_BMP = 0x05;
        public static final int IRIS_IMAGE_ISO_JPG = 0x06;
        public static final int IRIS_IMAGE_ISO_JP2 = 0x07;
    }

    public class IRIS_DEVICE {
        public IRIS_DEVICE() { }

        /**
         * As a Java int this value is -1.
         */
        public static final int IRIS_DEVICE_DEFAULT = 0xFFFFFFFF;
        public static final int IRIS_DEVICE_IRITECH_IRIMAGIC_1000BK = 0x00;
    }

    public native int JavaIris_Device_Init(int devType);
    public native int JavaIris_Device_Close();
    public native int JavaIris_Capture(int timeout, int captureMode);

    public static long LeftIrisQuality;
    public static long RightIrisQuality;

    public byte LeftIrisImage[];
    public byte RightIrisImage[];

    static {
        // This is the same library that Imaging loads; later loads of the same name in one class
        // loader are ignored.
        System.loadLibrary("SPID_Java");
    }
}
