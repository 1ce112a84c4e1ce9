/*
 * Declares the Java side of the native SPID_Java library, which the static block loads when the
 * class initializes, and parses SC header files in plain Java. Native methods take images and
 * templates as byte arrays with separate length arguments, integer parameter keys with typed
 * setters and getters, and ten-print calls with file paths. Nested classes hold only integer
 * constants for devices, capture modes, parameter keys and finger positions. Result fields come in
 * two kinds: static scalars shared by all instances and per-instance byte arrays.
 * SPID_ParseSCHeaderFile reads one file into the reused SC_Header object and overwrites its fields
 * in place.
 */
package sg.com.zenlabex.spid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FingerPrint {

    static {
        // Runs once during class initialization, before any native method here can be called. If
        // the library can't be found, the first use of the class fails with UnsatisfiedLinkError
        // and later uses fail with NoClassDefFoundError.
        System.loadLibrary("SPID_Java");
    }

    /**
     * These are final but not static, so they are read through an instance. No code in this class
     * sizes MinutiaBuf or ImageBuf from them.
     */
    public final int MAX_MINUTIA_LEN = 4096;
    public final int MAX_IMAGE_LEN = 7168000;

    public final int HAND_TYPE_R = 0;
    public final int HAND_TYPE_L = 1;

    /**
     * These scalars are static, so every FingerPrint instance, and every thread using one, shares
     * a single value of each. FingerName and the byte arrays below belong to each instance
     * instead.
     */
    public static char Quality;
    public static char FingerPattern;
    public static long MinutiaCount;
    public static long MinutiaBufLen;
    public static long ImageBufLen;
    public static long ImageBufLen1;
    public static long ThumbNailImageBufLen;
    public static long MatchScore;
    public static long CoreX;
    public static long CoreY;
    public String FingerName;
    public static long VerifyScore;
    public static long Iql;
    /**
     * Per-instance arrays that start null; no method in this class allocates them.
     */
    public byte[] MinutiaBuf;
    public byte[] ImageBuf;
    public byte[] ImageBuf1;
    public byte[] ThumbNailImageBuf;

    /**
     * A non-static inner class that holds only static constants, like every nested constant class
     * here. Values are therefore read as FingerPrint.FP_DEVICE_TYPE1.FPSCANNER_VIRTUAL, with no
     * instance needed. Codes 0 to 30 run without gaps.
     */
    public class FP_DEVICE_TYPE1 {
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
         * This code sits apart from the 0 to 30 run, so a check that accepts only 0 to 30 would
         * reject it.
         */
        public static final int FPSCANNER_VIRTUAL = 9999;
    }

    public class CAPTURE_MODE_TYPE1 {
        public static final int MANUAL_FLAT = 0;
        public static final int AUTO_FLAT = 1;
    }

    public class CAPTURE_MODE_HEIMANN {
        public static final int ROLL = 0;
        public static final int CPALM = 1;
        public static final int _4FINGERS = 2;
        public static final int _2THUMBS = 3;
        public static final int SIGNATURE = 4;
        public static final int _2HYPOTHENARS = 5;
        public static final int FULLHAND = 6;
    }

    public class FP_VERIFY_MODE {
        public static final int GUI_IMAGE = 0;                               //指纹采集界面图片显示
        public static final int GUI_PROMPT = 1;                              //指纹采集界面文字提示
        /**
         * Value 2 is not assigned, so the three modes are 0, 1 and 3.
         */
        public static final int GUI_NONE = 3;                                //无界面
    }

    public class TP_PARAMETER {
        /**
         * Keys 0 to 5 here use the same numbers as the first six FP_PARAMETER keys, so a bare
         * integer does not say which set it came from.
         */
        public static final int PARA_TPCAPTURE_VERIFY_MODE	= 0;					//类型：输入；用途：设置验证方式，值参见 FP_VERIFY_MODE
        public static final int PARA_TPCAPTURE_SKIP_INFO     = 1;                    //类型：输入；用途：是否跳过信息录入阶段，true: 跳过 false:不跳过
        public static final int PARA_TPCAPTURE_SC_MODE       = 2;                    //类型：输入；用途：是否采用 SC 模式，true表示用，false 表示否
        public static final int PARA_TPCAPTURE_DPI           = 3;                    //类型：输入；用途：SC 设置参数
        public static final int PARA_TPCATPURE_DEVICE_HANDLE = 4;                    //类型：输入；用途：设置设备句柄，如果没设置，SDK 自己进行打开关闭设备，否则由使用者自己管理
        public static final int PARA_TPCAPTURE_SEGM_THUMB_SLAP = 5;                  //类型：输入；用途：PALM SLAP 手指是否分割，true 表示分割 false 表示不分割
    }

    public class FP_PARAMETER {

        /**
         * Keys run 0 to 35 without gaps. The same int key goes to JavaFPSetInt, JavaFPSetStr or
         * JavaFPSetBool, so the caller picks the value type by picking the setter: titles and file
         * names fit the string form, and true/false keys fit the boolean form.
         */
        public static final int PARA_CAPTURE_DEVICE                         = 0;					//类型：输入；用途：设置指纹采集设备，该参数必须设置，值参见 FP_DEVICE_TYPE1
        public static final int PARA_CAPTURE_WINDOWS_POSITION_X             = 1;                    //类型：输入；用途：设置指纹采集窗口在主窗口中的坐标X
        public static final int PARA_CAPTURE_WINDOWS_POSITION_Y             = 2;                    //类型：输入；用途：设置指纹采集窗口在主窗口中的坐标Y
        public static final int PARA_CAPTURE_AUTO_EXIT                      = 3;                    // 类型：输入；用途：设置指纹采集窗口采集到指纹结束后是否自动关闭指纹采集窗口，true -自动关闭，false -不关闭，默认该值为true
        public static final int PARA_CAPTURE_VERIFY_MODE                    = 4;                    //类型：输入；用途：设置验证方式，值参见 FP_VERIFY_MODE
        public static final int PARA_CAPTURE_DISPLAY_RESULT                 = 5;                    //类型：输入；用途：设置是否在验证时显示匹配分数，true 显示 false 不显示
        public static final int PARA_CAPTURE_TITLE                          = 6;                    //类型：输入；用途：设置指纹采集窗口的标题
        public static final int PARA_CAPTURE_VERIFY_TITLE                   = 7;                    //类型：输入；用途：设置指纹验证窗口的标题
        public static final int PARA_CAPTURE_FRAMEINTERVAL                  = 8;                    //类型：输入；用途：设置视频流驱动抓取图像时的间隔帧数
        public static final int PARA_CAPTURE_WRITE_BACKGROUND_IMAGE         = 9;                    //类型：输入；用途：设置指纹采集时，是否保存背景图像，为背景减色所用，true 为保存 false 为不保存
        public static final int PARA_CAPTURE_BACKGROUND_IMAGE_FILE          = 10;                   // 类型：输入；用途：只有当参数 PARA_CAPTURE_WRITE_BACKGROUND_IMAGE 设置为 true 时，该参数才有效。该参数设置背景图像的保存文件名
        public static final int PARA_CAPTURE_CALIBRATION_TIMES              = 11;                   // 类型：输入；用途：设置指纹驱动校准过程中的采集次数
        public static final int PARA_CAPTURE_DISPLAY_GUIDE	                = 12;					//类型：输入；用途：设置是否在显示图像的时候显示指纹的定位指示线，true 为显示 false 为不显示
        public static final int PARA_CAPTURE_DISPLAY_GUIDE_COLOR            = 13;                   //类型：输入；用途：设置指示线的显示颜色，采用RGB 格式，高 8 位没用，该值必须在采集粗定位以后才能调用
        public static final int PARA_CAPTURE_DISPLAY_GUIDE_LENGTH           = 14;                   //类型：输入；用途：设置指示线的显示长度
        public static final int PARA_CAPTURE_DISPLAY_GUIDE_STYLE            = 15;                   //类型：输入；用途：设置指示线的显示样式，有如下值， 0  x+y ， 1  x- ， 2  x+
        public static final int PARA_CAPTURE_FINGERPRINT_DETECTED_THRESHOLD = 16;                   //类型：输入；用途：设置指纹图像检测阈值，用来粗定位图像中是否有指纹这个项目
        public static final int PARA_CAPTURE_FINGERPRINT_STABLE_TIMES       = 17;                   // 类型：输入；用途：设置指纹采集过程中稳定阶段的稳定次数
        public static final int PARA_CAPTURE_FINGERPRINT_STABLE_THRESHOLD   = 18;                   // 类型：输入；用途：设置指纹采集过程中稳定阶段的稳定阈值
        public static final int PARA_CAPTURE_ACCESSABLE_CHECK               = 19;                   //类型：输入；用途：是否进行采集图像是否可以接受的检查，true 需要进行检查，false 表示不进行检查
        public static final int PARA_CAPTURE_ACCEPTABLE_VERIFY_THRESHOLD    = 20;                   //类型：输入；用途：设置验证图像可接受的分数阈值
        public static final int PARA_CAPTURE_FINGERPRINT_ACCEPTABLE_QUALITY = 21;                   //类型：输入；用途：设置指纹采集可接受的质量值对应参数 PARA_MINUTIA_FORMAT 参数
        public static final int PARA_CAPTURE_FINGERPRINT_ACCEPTABLE_MINUTIACOUNT = 22;              //类型：输入；用途：设置指纹采集可接受的最小细节点个数
        public static final int PARA_VERIFY_DEVICE                          = 23;                   //类型：输入；用途：设置指纹验证设备，该参数必须设置，值参见 FP_DEVICE_TYPE1
        public static final int PARA_VERIFY_WINDOWS_POSITION_X              = 24;                   //类型：输入；用途：设置指纹验证窗口在主窗口中的坐标X
        public static final int PARA_VERIFY_WINDOWS_POSITION_Y              = 25;                   // 类型：输入；用途：设置指纹验证窗口在主窗口中的坐标Y
        public static final int PARA_VERIFY_LOGBESTIMAGE                    = 26;                   //类型：输入；用途：设置是否记录最优图像
        public static final int PARA_VERIFY_LOGIMAGE_FILE                   = 27;                   //类型：输入；用途：设置记录最优图像的BMP文件名
        public static final int PARA_VERIFY_TITLE                           = 28;                   //类型：输入；用途：设置指纹验证窗口的标题
        public static final int PARA_MINUTIA_FORMAT                         = 29;                   //类型：输入；用途：设置细节点的格式，值参见 MINUTIA_FORMAT
        public static final int PARA_MINUTIA_COUNT_LIMIT                    = 30;                   //类型：输入；用途：参数没有开放
        public static final int PARA_MINUTIA_SIZE_LIMIT                     = 31;                   //类型：输入；用途：参数没有开放
        public static final int PARA_MINUTIA_INVERSE                        = 32;                   //类型：输入；用途：是否对生成的细节点进行反色
        public static final int PARA_MINUTIA_LOG_INVERSE_IMAGE              = 33;                   //类型：输入；用途：是否记录细节点反转的图像
        public static final int PARA_MINUTIA_INVERSE_IMAGE_FILE             = 34;                   //类型：输入；用途：设置保存反转细节点图像的文件名
        public static final int PARA_ENROLL_VERIFY_THRESHOLD                = 35;                   //类型：输入；用途：设置精确采集图像验证模板时的分数阈值
    }

    public class FP_CAPTURE_VERIFY_MODE {
        public static final int CAPTURE_VERIFY_MODE_OPTIONAL = 0;					//类型：输入；用途：可选择验证模式
        public static final int CAPTURE_VERIFY_MODE_COMPULSORY = 1;             //类型：输入；用途：强制验证
        public static final int CAPTURE_VERIFY_MODE_NO = 2;                     //类型：输入；用途：不进行验证
    }

    public class TENPRINT_DEVICE {
        public static final int DEFAULT		  = 0;					//类型：输入；用途：Default device
        public static final int SMITH_HEIMANN = 1;                  //类型：输入；用途：Smith-Heimann Device
        public static final int CROSSMATCH_LSCAN = 2;               //类型：输入；用途：CROSSMATCH Device
        public static final int SUPREMA_REALSCAN = 3;               //类型：输入；用途：SUPREMA Device
    }

    /**
     * Codes 0 to 6 follow the same order and numbers as the capture-mode class above that begins
     * with ROLL, from rolled at 0 to full hand at 6. PLAIN_SINGLE adds 7.
     */
    public class TENPRINT_CAPTURE_MODE {
        public static final int ROLLING = 0;					//类型：输入；用途：滚动采集
        public static final int PALM    = 1;                    //类型：输入；用途：Palm
        public static final int FOUR_SLAP = 2;                  //类型：输入；用途：四根连续
        public static final int PLAIN_DOUBLE = 3;               //类型：输入；用途：PLAIN DOUBLE
        public static final int SIGNATURE = 4;                  //类型：输入；用途：SIGNATURE，不支持
        public static final int THYPOTHENAR = 5;                //类型：输入；用途：THYPOTHENAR /双侧大鱼际，不支持
        public static final int FULL_HAND = 6;                  //类型：输入；用途：FULL HAND，不支持
        public static final int PLAIN_SINGLE = 7;               //类型：输入；用途：PLAIN SINGLE，不支持
    }

    public class TENPRINT_FINGER_POSITION {
        /**
         * Single fingers take 1 to 5 for the right hand and 6 to 10 for the left, thumb first and
         * little finger last. Codes from 11 on name plain thumbs, slaps, palms and paired regions,
         * and 0 means unknown.
         */
        public static final int TENPRINT_FINGER_POSITION_UNKOWN			  = 0;					//类型：输入；用途：未知
        public static final int TENPRINT_FINGER_POSITION_RIGHT_THUMB 	  = 1;                  //类型：输入；用途：右手大拇指
        public static final int TENPRINT_FINGER_POSITIONF_RIGHT_INDEX 	  = 2;                  //类型：输入；用途：右手食指
        public static final int TENPRINT_FINGER_POSITION_RIGHT_MIDDLE 	  = 3;                  //类型：输入；用途：右手中指
        public static final int TENPRINT_FINGER_POSITION_RIGHT_RING       = 4;                  //类型：输入；用途：右手无名指
        public static final int TENPRINT_FINGER_POSITION_RIGHT_LITTLE     = 5;                  //类型：输入；用途：右手小指
        public static final int TENPRINT_FINGER_POSITION_LEFT_THUMB 	  = 6;                  //类型：输入；用途：左手拇指
        public static final int TENPRINT_FINGER_POSITION_LEFT_INDEX		  = 7;                  //类型：输入；用途：左手食指
        public static final int TENPRINT_FINGER_POSITION_LEFT_MIDDLE	  = 8;                  //类型：输入；用途：左手中指
        public static final int TENPRINT_FINGER_POSITION_LEFT_RING 		  = 9;                  //类型：输入；用途：左手无名指
        public static final int TENPRINT_FINGER_POSITION_LEFT_LITTLE      = 10;                 //类型：输入；用途：左手小指
        public static final int TENPRINT_FINGER_POSITION_RIGHT_PLAIN_THUMB = 11;                 //类型：输入；用途：右手平面拇指
        public static final int TENPRINT_FINGER_POSITION_LEFT_PLAIN_THUMB = 12;                 //类型：输入；用途：左手平面拇指
        public static final int TENPRINT_FINGER_POSITION_RIGHT_SLAP		  = 13;                  //类型：输入；用途：右手四根连续
        public static final int TENPRINT_FINGER_POSITION_LEFT_SLAP 		  = 14;                  //类型：输入；用途：左手四根连续
        public static final int TENPRINT_FINGER_POSITION_RIGHT_PALM       = 15;                  //类型：输入；用途：右手PALM
        public static final int TENPRINT_FINGER_POSITION_LEFT_PALM        = 16;                  //类型：输入；用途：左手PALM
        public static final int TENPRINT_FINGER_POSITION_TWO_THUMB        = 17;                  //类型：输入；用途：双拇指
        public static final int TENPRINT_FINGER_POSITION_TWO_HYPOTHENAR   = 18;                  //类型：输入；用途：双侧大鱼际
    }

    /**
     * Each native method is found in SPID_Java by this class's package, its method name and, for
     * overloads, its argument types. Renaming one or moving the class therefore breaks the link,
     * and the call throws UnsatisfiedLinkError.
     */
    public native long JavaFPDeviceInit(int deviceIndex);

    public native long JavaFPDevcieClose();

    /**
     * JavaFPCapture has two overloads, with and without handType, and JavaFPCreateMinutia has two
     * as well. Each overload needs its own exported native symbol.
     */
    public native long JavaFPCapture(long flatFinger, long type, long handType);

    /**
     * The image array and its length arrive as separate arguments. Nothing on the Java side checks
     * that imageLen matches image.length.
     */
    public native long JavaFPCreateMinutia(byte[] image, long imageLen, long fingerPattern, long eQuality);

    public native long JavaFPCapture(long flatFinger, long type);

    public native long JavaFPCreateMinutia(byte[] image, long result);

    public native long JavaFPMatch(byte[] minutiaTemplate, long minutiaLen, byte[] probe, long probeLen);

    public native long JavaFPMatchEx(byte[] tmpl1, long tmplLen1, byte[] tmpl2, long tmplLen2);

    public native long JavaFPVerify(long flatFinger, byte[] minutiaTemplate, long minutiaLen, int rfu1, int rfu2);

    public native long JavaFPVerifyViewer_SetFileImage(byte[] image, int width, int height, int rsv);

    public native long JavaFPVerifyViewer(byte[] image, int width, int height, int rsv, byte[] probeImage, int probeWidth, int probeHeight, int rsv2);

    /**
     * Both images come in the same order (array, width, height, rot), followed by both templates.
     * Each template has an int length here, while JavaFPMatchEx takes its template lengths as
     * long.
     */
    public native long JavaFPVerifyViewerEx(byte[] image, int width, int height, int rot, byte[] image2, int width2, int height2, int rot2, byte[] template1, int tmlLen1, byte[] template2, int tmlLen2);

    public native long JavaFPCaptureHeimann(int captureMode);

    public native boolean JavaFPInitHeimann();

    public native void JavaFPExitHeimann();

    public native long JavaFPCropFinger1(byte[] image, long size, int handType1, int handType2, int lineWidth);

    public native long JavaFPCropFinger4(byte[] image, long size, int j, int k, int lineWidth, int widthDelta);

    public native long JavaFPEnroll(long flatFinger);

    public native long JavaFPSetInt(int param, int value);

    public native long JavaFPSetStr(int param, String value);

    public native long JavaFPSetBool(int param, boolean value);

    public native int JavaFPGetInt(int param);

    public native String JavaFPGetStr(int param);

    public native boolean JavaFPGetBool(int param);

    public native long JavaFingerAdjust(byte[] image, long size, long imageFormat);

    public native long JavaTenprintInit(int deviceType);

    public native long JavaTenprintCapture(int deviceIndex, int captureModel);

    public native long JavaTenprintCaptureSC(String scFile, String picFile, String picFile1, String picFile2);

    public native long JavaTenprintDisplaySC(String scFile, String picFile, String picFile2);

    public native long JavaTenprintExit();

    /**
     * Returns int, while JavaFPSetInt returns long.
     */
    public native int JavaTenprintSetInt(int param, int value);

    public native long JavaFPDPIChange(byte[] image, long imageLen, long wid, long hig, long fromDpi, long toDpi, long img_format, long rfu);

    public native long JavaMinutiaFormatConvert(byte[] image, long size, long imgFmt);

    ///////////////////////////////SC/////////////////////////////
    public class SPID_SC_HEADER {
        /**
         * SPID_ParseSCHeaderFile fills these in file order. String fields keep their full fixed
         * width, including any padding, because the parser does not trim.
         */
        public String file_id;
        public int file_size;
        public String file_name;
        public int age_group;
        public int quality_set;
        /**
         * The file stores the left slap flag before the right slap flag, which is the reverse of
         * the declaration order here.
         */
        public boolean right_slap_force_save;
        public boolean left_slap_force_save;
        public boolean two_thumbs_force_save;
        /**
         * Each array has ten entries, and a parse that reaches a field replaces its array with a
         * new one.
         */
        public String[] image_hash_value;
        public int[] image_quality;
        public int[] hand_confidence;
        public char[] finger_status;
        public String device_sn;
        public String spid_sc_ver;
        /**
         * Written only when the file is 606 bytes long. After a 546- or 646-byte file is parsed,
         * this keeps the array from an earlier 606-byte parse, or stays null if there was none.
         */
        public int[] minutia_count;
    }

    /**
     * One header object per FingerPrint instance, created with it and overwritten in place by each
     * parse. Any field the latest parse did not reach still holds its value from an earlier file.
     */
    public SPID_SC_HEADER SC_Header = new SPID_SC_HEADER();

    /**
     * Parses a fixed-width ASCII SC header into SC_Header. The accepted file lengths are 546, 646
     * and 606 bytes. Fields, in order: id 9, size 4, name 24, age 2, quality 2, three 1-byte
     * flags, 10 hashes of 40, 10 qualities of 3, 10 confidences of 3, 10 status chars, serial 24,
     * version 8. These add up to 9+4+24+2+2+3+400+30+30+10+24+8 = 546 bytes. The method returns
     * -1 when the file can't be opened or has another length, else 0. Non-numeric text in the
     * numeric fields other than quality throws NumberFormatException out of this method.
     */
    public long SPID_ParseSCHeaderFile(String sc_header_file)
    {
        // The do/while(false) below runs once and only serves as a block that break can leave.
        // Every break path sets nRet to 0, so -1 comes only from the early return after a failed
        // read.
        long nRet = 0;
        int pos = 0;
        int nLen = 0;
        char []tempBuf = null;
        File hdrFile = null;
        byte []hdrBuf = null;

        //read buffer
        do {
            // 48 chars is enough for the widest field, a 40-char hash. The buffer is reused for
            // every field, and each String is built with an explicit count, so leftover chars from
            // a longer earlier field never leak into a shorter one.
            tempBuf=new char[48];
            // The stream is closed however the read ends.
            try (FileInputStream hdrFS = new FileInputStream(sc_header_file))
            {
                // The stream is opened before this line, so a missing file throws
                // FileNotFoundException and never reaches the length check.
                hdrFile = new File(sc_header_file);
                nLen = (int) hdrFile.length();
                // The fixed fields end at byte 546. A 606-byte file carries 60 more bytes, of
                // which the minutia counts use 30; a 646-byte file carries 100 more that are not
                // parsed.
                if(nLen != 546 && nLen != 646 && nLen != 606)
                {
                    // This is thrown inside the try, so the IOException catch prints it and hdrBuf
                    // stays null, which leads to the -1 return.
                    throw new IOException("File length is invalid");
                }
                hdrBuf = new byte[nLen];
                hdrFS.read(hdrBuf,0,nLen);
            }
            catch(FileNotFoundException ex)
            {
                // FileNotFoundException is a subclass of IOException, so its clause must come
                // before the general one; otherwise the compiler rejects it as unreachable.
                ex.printStackTrace();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
            // hdrBuf is null only when opening the file or the length check failed.
            if (hdrBuf == null)
                return -1;

            //parse sc header
            char[] chhdrBuf = new String(hdrBuf).toCharArray();
            // pos marks the next unread char: each field copies its width into tempBuf and then
            // adds that width to pos. The offsets index chars, which line up with file bytes as
            // long as each byte decodes to one char, as ASCII does. The id takes chars 0 to 8.
            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 9);
            pos += 9;
            // SC_Header is written field by field. If a later parseInt throws, the fields before
            // it hold the new file's values and the rest keep the previous ones.
            SC_Header.file_id = new String(tempBuf, 0, 9);

            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 4);
            pos += 4;
            // Chars 9 to 12. parseInt accepts leading zeros but not spaces, so "0546" gives 546
            // while " 546" throws.
            SC_Header.file_size = Integer.parseInt(new String(tempBuf, 0, 4));

            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 24);
            pos += 24;
            // Chars 13 to 36, padding included.
            SC_Header.file_name = new String(tempBuf, 0, 24);

            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 2);
            pos += 2;
            // Chars 37 and 38; for example, "07" gives 7.
            SC_Header.age_group = Integer.parseInt(new String(tempBuf, 0, 2));

            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 2);
            pos += 2;
            // The quality field is chars 39 and 40.
            try
            {
                String qualStr = new String(tempBuf, 0, 2);
                if (qualStr == "ZZ") {
                    SC_Header.quality_set = 999;
                } else {
                    SC_Header.quality_set = Integer.parseInt(qualStr);
                }
            }
            catch (NumberFormatException nfe)
            {
                // Any non-numeric quality text, such as two spaces, lands here and becomes 999, so
                // this field alone can never stop the parse.
                SC_Header.quality_set = 999;
            }

            // Char 41 holds the left slap flag. Only '0' reads as false; any other char, a space
            // included, sets the flag to true.
            System.arraycopy(chhdrBuf,pos,tempBuf,0,1);
            pos += 1;
            if (tempBuf[0] == '0'){
                SC_Header.left_slap_force_save = false;
            }
            else{
                SC_Header.left_slap_force_save = true;
            }

            // Char 42 holds the right slap flag, under the same rule.
            System.arraycopy(chhdrBuf,pos,tempBuf,0,1);
            pos += 1;
            if (tempBuf[0] == '0'){
                SC_Header.right_slap_force_save = false;
            }
            else{
                SC_Header.right_slap_force_save = true;
            }

            // Char 43 holds the two-thumbs flag, under the same rule.
            System.arraycopy(chhdrBuf,pos,tempBuf,0,1);
            pos += 1;
            if (tempBuf[0] == '0'){
                SC_Header.two_thumbs_force_save = false;
            }
            else{
                SC_Header.two_thumbs_force_save = true;
            }

            SC_Header.image_hash_value = new String[10];
            // Hash i spans chars 44 + 40*i to 83 + 40*i, so hash 9 covers chars 404 to 443.
            for(int i=0;i<10;i++)
            {
                System.arraycopy(chhdrBuf, pos, tempBuf, 0, 40);
                pos += 40;
                SC_Header.image_hash_value[i] = new String(tempBuf, 0, 40);
            }

            SC_Header.image_quality = new int[10];
            // Quality i spans chars 444 + 3*i to 446 + 3*i; for example, "087" gives 87.
            for(int i=0;i<10;i++)
            {
                System.arraycopy(chhdrBuf, pos, tempBuf, 0, 3);
                pos += 3;
                SC_Header.image_quality[i] = Integer.parseInt(new String(tempBuf, 0, 3));
            }

            SC_Header.hand_confidence = new int[10];
            // The confidences start at char 474, so entry 9 covers chars 501 to 503.
            for(int i=0;i<10;i++)
            {
                System.arraycopy(chhdrBuf, pos, tempBuf, 0, 3);
                pos += 3;
                SC_Header.hand_confidence[i] = Integer.parseInt(new String(tempBuf, 0, 3));
            }

            SC_Header.finger_status = new char[10];
            // Status chars 504 to 513 are stored as they are, with no check on their values.
            for(int i=0;i<10;i++)
            {
                System.arraycopy(chhdrBuf,pos,tempBuf,0,1);
                pos += 1;
                SC_Header.finger_status[i] = tempBuf[0];
            }

            // Chars 514 to 537.
            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 24);
            pos += 24;
            SC_Header.device_sn = new String(tempBuf, 0, 24);

            // Chars 538 to 545, after which pos is 546, the end of a 546-byte file.
            System.arraycopy(chhdrBuf, pos, tempBuf, 0, 8);
            pos += 8;
            SC_Header.spid_sc_ver = new String(tempBuf, 0, 8);

            // A 546-byte file has nothing past the version field, so minutia_count is left
            // untouched.
            if(nLen == 546)
            {
                nRet = 0;
                break;
            }

            // A 646-byte file also stops here, so only a 606-byte file reaches the minutia counts.
            if (nLen != 606)
            {
                nRet = 0;
                break;
            }

            // The counts sit at chars 546 to 575; chars 576 to 605 of a 606-byte file are not
            // stored anywhere.
            SC_Header.minutia_count = new int[10];
            for(int i=0;i<10;i++)
            {
                System.arraycopy(chhdrBuf, pos, tempBuf, 0, 3);
                pos += 3;
                SC_Header.minutia_count[i] = Integer.parseInt(new String(tempBuf, 0, 3));
            }

            nRet = 0;
        }while(false);

        return nRet;
    }
}
