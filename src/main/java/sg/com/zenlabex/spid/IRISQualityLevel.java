/*
 * Index numbers for iris quality properties, held as static int constants and running from 0 to 24
 * without gaps.
 */
package sg.com.zenlabex.spid;

public class IRISQualityLevel {
    public static final int OVERALL_QUALITY                  = 0;
    public static final int NEXA_QUALITY                     = 1;
    public static final int GRAY_LEVEL_SPREAD                = 2;
    public static final int IRIS_SIZE                        = 3;
    public static final int PUPIL_IRIS_RATIO                 = 4;
    public static final int USABLE_IRIS_AREA                 = 5;
    public static final int IRIS_SCLERA_CONTRAST             = 6;
    public static final int IRIS_PUPIL_CONSTRAST             = 7;
    public static final int IRIS_SCLERA_BOUNDARY_SHAPE       = 8;
    public static final int IRIS_PUPIL_BOUNDARY_SHAPE        = 9;
    public static final int MARGIN                           = 10;
    public static final int SHARPNESS                        = 11;
    public static final int MOTION_BLUR                      = 12;
    public static final int SNR                              = 13;
    public static final int MAGNIFICATION                    = 14;
    public static final int HEAD_ROTATION                    = 15;
    public static final int GAZE_ANGLE                       = 16;
    public static final int INTERLACE                        = 17;
    public static final int SEGMENTATION_CONFIDENCE          = 18;
    public static final int CIRCULAR_DATA_X                  = 19;
    public static final int CIRCULAR_DATA_Y                  = 20;
    public static final int CIRCULAR_DATA_RADIUS             = 21;
    public static final int PUPIL_DATA_X                     = 22;
    public static final int PUPIL_DATA_Y                     = 23;
    public static final int PUPIL_DATA_RADIUS                = 24;
    /**
     * NUM_PROPERTIES_COUNT is one past the last index, so an array of this size holds one entry
     * per property, and a loop with i < NUM_PROPERTIES_COUNT visits indexes 0 to 24.
     */
    public static final int NUM_PROPERTIES_COUNT             = 25;
}
