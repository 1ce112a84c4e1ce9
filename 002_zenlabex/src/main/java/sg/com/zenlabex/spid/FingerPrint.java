package sg.com.zenlabex.spid;

/**
 * JNI binding for the SPID_Java library; every native method resolves by this exact package, class
 * and method name, so renaming or moving any of them breaks linking at call time with
 * UnsatisfiedLinkError.
 */
public class FingerPrint {

  /**
   * Overloaded natives are told apart by JNI through their parameter signatures, so changing a
   * parameter type here changes the symbol the library must export.
   */
  public native long JavaFPCapture(long device, long mode, long option);

  public native long JavaFPCreateMinutia(byte imageBuf[], long imageLen, long width, long height);

  public native long JavaFPCapture(long device, long mode);

  public native long JavaFPCreateMinutia(byte imageBuf[], long imageLen);

  /**
   * Each buffer travels with an explicit length, so the length passed must not exceed the array
   * size or the native side may read past the array.
   */
  public native long JavaFPMatch(byte minutia1[], long minutiaLen1, byte minutia2[], long minutiaLen2);

  public native long JavaFPVerify(long device, byte minutiaBuf[], long minutiaLen, int mode, int threshold);

  /**
   * Unlike the long-based calls above, this takes int sizes, so the image length must fit in an
   * int.
   */
  public native long JavaFPVerifyViewer(byte[] imgBuf, int imgLen, int imgWidth, int imgHeight, byte[] minBuf,
      int minLen, int minFormat, int minOption);

  public native long JavaFPVerifyViewerEx(byte[] imgBuf, int imgLen, int imgWidth, int imgHeight,
      byte[] inverseImg, int inverseLen, int inverseWidth, int inverseHeight, byte[] minBuf, int minLen,
      byte[] pThumbNailImageBuf, int pThumbNailImageBufLen);

  public native long JavaFPCaptureHeimann(int mode);

  /**
   * Returns a boolean rather than a status code; the Heimann capture calls expect this to have
   * succeeded first and JavaFPExitHeimann to be called once done.
   */
  public native boolean JavaFPInitHeimann();

  public native void JavaFPExitHeimann();

  public native long JavaFPCropFinger1(byte imageBuf[], long imageLen, int width, int height, int position);

  public native long JavaFPCropFinger4(byte imageBuf[], long imageLen, int width, int height, int hand,
      int position);

  public native long JavaFPEnroll(long device);

  /**
   * Param ids come from FP_PARAMETER; the setter used must match the kind of value that id holds.
   */
  public native long JavaFPSetInt(int param, int value);

  public native long JavaFPSetStr(int param, String value);

  public native long JavaFPSetBool(int param, boolean value);

  public native int JavaFPGetInt(int param);

  public native String JavaFPGetStr(int param);

  public native boolean JavaFPGetBool(int param);

  public native long JavaFingerAdjust(byte imageBuf[], long width, long height);

  /**
   * Device ids for this call come from TENPRINT_DEVICE, not FP_DEVICE_TYPE1.
   */
  public native long JavaTenprintInit(int device);

  public native long JavaTenprintCapture(int mode, int position);

  public native long JavaTenprintCaptureSC(String value1, String value2, String value3, String value4);

  public native long JavaTenprintDisplaySC(String value1, String value2, String value3);

  public native long JavaTenprintExit();

  /**
   * Param ids here come from TP_PARAMETER, a numbering separate from FP_PARAMETER.
   */
  public native int JavaTenprintSetInt(int param, int value);

  public native long JavaFPDPIChange(byte imageBuf[], long imageLen, long srcWidth, long srcHeight, long srcDpi,
      long dstWidth, long dstHeight, long dstDpi);

  public native long JavaMinutiaFormatConvert(byte minutiaBuf[], long minutiaLen, long targetFormat);

  public FingerPrint() {}

  /**
   * Inner classes below are non-static, so an instance needs a FingerPrint, but their constants
   * can be read through the class name alone.
   */
  public class TP_PARAMETER {
    public TP_PARAMETER() {}

    public static final int PARA_TPCAPTURE_VERIFY_MODE = 0;
    public static final int PARA_TPCAPTURE_SKIP_INFO = 1;
    public static final int PARA_TPCAPTURE_SC_MODE = 2;
    public static final int PARA_TPCAPTURE_DPI = 3;
    /**
     * Spelling of this name is kept as is; callers refer to it by this exact identifier.
     */
    public static final int PARA_TPCATPURE_DEVICE_HANDLE = 4;
    public static final int PARA_TPCAPTURE_SEGM_THUMB_SLAP = 5;
  }

  public class TENPRINT_CAPTURE_MODE {
    public TENPRINT_CAPTURE_MODE() {}

    public static final int ROLLING = 0;
    public static final int PALM = 1;
    public static final int FOUR_SLAP = 2;
    public static final int PLAIN_DOUBLE = 3;
    public static final int SIGNATURE = 4;
    public static final int THYPOTHENAR = 5;
    public static final int FULL_HAND = 6;
    public static final int PLAIN_SINGLE = 7;
  }

  public class TENPRINT_FINGER_POSITION {
    public TENPRINT_FINGER_POSITION() {}

    public static final int TENPRINT_FINGER_POSITION_UNKOWN = 0;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_THUMB = 1;
    public static final int TENPRINT_FINGER_POSITIONF_RIGHT_INDEX = 2;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_MIDDLE = 3;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_RING = 4;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_LITTLE = 5;
    public static final int TENPRINT_FINGER_POSITION_LEFT_THUMB = 6;
    public static final int TENPRINT_FINGER_POSITION_LEFT_INDEX = 7;
    public static final int TENPRINT_FINGER_POSITION_LEFT_MIDDLE = 8;
    public static final int TENPRINT_FINGER_POSITION_LEFT_RING = 9;
    public static final int TENPRINT_FINGER_POSITION_LEFT_LITTLE = 10;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_PLAIN_THUMB = 11;
    public static final int TENPRINT_FINGER_POSITION_LEFT_PLAIN_THUMB = 12;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_SLAP = 13;
    public static final int TENPRINT_FINGER_POSITION_LEFT_SLAP = 14;
    public static final int TENPRINT_FINGER_POSITION_RIGHT_PALM = 15;
    public static final int TENPRINT_FINGER_POSITION_LEFT_PALM = 16;
    public static final int TENPRINT_FINGER_POSITION_TWO_THUMB = 17;
    public static final int TENPRINT_FINGER_POSITION_TWO_HYPOTHENAR = 18;
  }

  public class TENPRINT_DEVICE {
    public TENPRINT_DEVICE() {}

    public static final int DEFAULT = 0;
    public static final int SMITH_HEIMANN = 1;
    public static final int CROSSMATCH_LSCAN = 2;
    public static final int SUPREMA_REALSCAN = 3;
  }

  public class CAPTURE_MODE_HEIMANN {
    public CAPTURE_MODE_HEIMANN() {}

    public static final int ROLL = 0;
    public static final int CPALM = 1;
    public static final int _4FINGERS = 2;
    public static final int _2THUMBS = 3;
    public static final int SIGNATURE = 4;
    public static final int _2HYPOTHENARS = 5;
    public static final int FULLHAND = 6;
  }

  public class FP_DEVICE_TYPE1 {
    public FP_DEVICE_TYPE1() {}

    public static final int FPSCANNER_CROSSMATCH_USB = 0;
    public static final int FPSCANNER_MIL_FRAMEGRABER = 1;
    public static final int FPSCANNER_VERIDICOM = 2;
    public static final int FPSCANNER_TWAIN = 3;
    public static final int FPSCANNER_TSTBiRD = 4;
    public static final int FPSCANNER_TESTECHUSB = 5;
    public static final int FPSCANNER_ETHENTICA = 6;
    public static final int FPSCANNER_FPCARDS = 7;
    public static final int FPSCANNER_UAREU = 8;
    public static final int FPSCANNER_GUARDWARE = 9;
    public static final int FPSCANNER_FPC1010 = 10;
    public static final int FPSCANNER_TOUCHTD = 11;
    public static final int FPSCANNER_FPC6430 = 12;
    public static final int FPSCANNER_OSI = 13;
    public static final int FPSCANNER_BMF = 14;
    public static final int FPSCANNER_TOUCHCHIP = 15;
    public static final int FPSCANNER_BIOAPI = 16;
    public static final int FPSCANNER_BIOLINK = 17;
    public static final int FPSCANNER_GemplusPCTouch430 = 18;
    public static final int FPSCANNER_DIRECTSHOW = 19;
    public static final int FPSCANNER_CROSSMATCH_VERIFIERE = 20;
    public static final int FPSCANNER_ETHENTICA_MS3000 = 21;
    public static final int FPSCANNER_SMC800 = 22;
    public static final int FPSCANNER_BIOMETRIKA_HISCAN = 23;
    public static final int FPSCANNER_NEC_PU800 = 24;
    public static final int FPSCANNER_FUTRONIC_FS80 = 25;
    public static final int FPSCANNER_LUMIDIGM_VENUS = 26;
    public static final int FPSCANNER_CROSSMATCH_LSCAN100 = 27;
    public static final int FPSCANNER_SUPREMA_SFR = 28;
    public static final int FPSCANNER_BIOVISION_LV121 = 29;
    public static final int FPSCANNER_SUPREMA_REALSCAN = 30;
    /**
     * Value sits apart from the 0 to 30 run, so code that checks device ids by range must treat it
     * separately.
     */
    public static final int FPSCANNER_VIRTUAL = 9999;
  }

  public class FP_PARAMETER {
    public FP_PARAMETER() {}

    public static final int PARA_CAPTURE_DEVICE = 0;
    public static final int PARA_CAPTURE_WINDOWS_POSITION_X = 1;
    public static final int PARA_CAPTURE_WINDOWS_POSITION_Y = 2;
    public static final int PARA_CAPTURE_AUTO_EXIT = 3;
    public static final int PARA_CAPTURE_VERIFY_MODE = 4;
    public static final int PARA_CAPTURE_DISPLAY_RESULT = 5;
    public static final int PARA_CAPTURE_TITLE = 6;
    public static final int PARA_CAPTURE_VERIFY_TITLE = 7;
    public static final int PARA_CAPTURE_FRAMEINTERVAL = 8;
    public static final int PARA_CAPTURE_WRITE_BACKGROUND_IMAGE = 9;
    public static final int PARA_CAPTURE_BACKGROUND_IMAGE_FILE = 10;
    public static final int PARA_CAPTURE_CALIBRATION_TIMES = 11;
    public static final int PARA_CAPTURE_DISPLAY_GUIDE = 12;
    public static final int PARA_CAPTURE_DISPLAY_GUIDE_COLOR = 13;
    public static final int PARA_CAPTURE_DISPLAY_GUIDE_LENGTH = 14;
    public static final int PARA_CAPTURE_DISPLAY_GUIDE_STYLE = 15;
    public static final int PARA_CAPTURE_FINGERPRINT_DETECTED_THRESHOLD = 16;
    public static final int PARA_CAPTURE_FINGERPRINT_STABLE_TIMES = 17;
    public static final int PARA_CAPTURE_FINGERPRINT_STABLE_THRESHOLD = 18;
    public static final int PARA_CAPTURE_ACCESSABLE_CHECK = 19;
    public static final int PARA_CAPTURE_ACCEPTABLE_VERIFY_THRESHOLD = 20;
    public static final int PARA_CAPTURE_FINGERPRINT_ACCEPTABLE_QUALITY = 21;
    public static final int PARA_CAPTURE_FINGERPRINT_ACCEPTABLE_MINUTIACOUNT = 22;
    public static final int PARA_VERIFY_DEVICE = 23;
    public static final int PARA_VERIFY_WINDOWS_POSITION_X = 24;
    public static final int PARA_VERIFY_WINDOWS_POSITION_Y = 25;
    public static final int PARA_VERIFY_LOGBESTIMAGE = 26;
    public static final int PARA_VERIFY_LOGIMAGE_FILE = 27;
    public static final int PARA_VERIFY_TITLE = 28;
    public static final int PARA_MINUTIA_FORMAT = 29;
    public static final int PARA_MINUTIA_COUNT_LIMIT = 30;
    public static final int PARA_MINUTIA_SIZE_LIMIT = 31;
    public static final int PARA_MINUTIA_INVERSE = 32;
    public static final int PARA_MINUTIA_LOG_INVERSE_IMAGE = 33;
    public static final int PARA_MINUTIA_INVERSE_IMAGE_FILE = 34;
    public static final int PARA_ENROLL_VERIFY_THRESHOLD = 35;
  }

  public class FP_VERIFY_MODE {
    public FP_VERIFY_MODE() {}

    public static final int GUI_IMAGE = 0;
    public static final int GUI_PROMPT = 1;
    /**
     * No constant takes the value 2.
     */
    public static final int GUI_NONE = 3;
  }

  public class FP_CAPTURE_VERIFY_MODE {
    public FP_CAPTURE_VERIFY_MODE() {}

    public static final int CAPTURE_VERIFY_MODE_OPTIONAL = 0;
    public static final int CAPTURE_VERIFY_MODE_COMPULSORY = 1;
    public static final int CAPTURE_VERIFY_MODE_NO = 2;
  }

  // 预控变量1
  public class CAPTURE_MODE_TYPE1 {
    public CAPTURE_MODE_TYPE1() {}

    public static final int MANUAL_FLAT = 0;
    public static final int AUTO_FLAT = 1;
  }

  /**
   * These are instance finals, so reading them needs a FingerPrint object even though the values
   * never change.
   */
  public final int MAX_MINUTIA_LEN = 4096;
  public final int MAX_IMAGE_LEN = 7168000;

  // 预控变量2
  public final int HAND_TYPE_R = 0;
  public final int HAND_TYPE_L = 1;

  // 输出3
  public byte MinutiaBuf[];
  /**
   * Length fields are static while their buffers are per-instance, so two FingerPrint objects
   * share one length and a call on one overwrites the length seen by the other.
   */
  public static long MinutiaBufLen;

  // 输出4
  public byte ImageBuf[];
  public static long ImageBufLen;

  // 预控变量5
  public byte ImageBuf1[];
  public static long ImageBufLen1;

  public byte ThumbNailImageBuf[];
  public static long ThumbNailImageBufLen;

  
  //输出6
  public static long MatchScore;
  
  // 输出7
  public static char Quality;

  // 输出8
  public static char FingerPattern;

  // 输出9
  public static long CoreX;

  // 输出10
  public static long CoreY;

  // 输出11
  public static long MinutiaCount;

  // 输出12
  public String FingerName;

  // 输出13
  public static long VerifyScore;

  static {
    // Loads the native library once, when the class is initialised; every native above fails until
    // this succeeds.
    System.loadLibrary("SPID_Java");
  }

}
