package sg.com.zenlabex.spid;

/**
 * QualityToolFace.java
 *
 */
public class QualityToolFace{
			
	/**------------------------------------------------------------------------------------------------
	 * QualityToolFace Enumeration
	* ----------------------------------------------------------------------------------------------*/
	/** 
	 * define the target to analyse. This can either be a token format or ISO travel format
	 */
	public enum NecQTFAnalysisTarget {
		/**
		 * Ordinals are passed to native code as ints, so the order of these constants must not
		 * change; LAST is a range bound, not a usable target.
		 */
		NEC_QTF_ANALYSE_TARGET_TOKEN,			// this is for analyse based on token image
		NEC_QTF_ANALYSE_TARGET_TRAVEL,			// this is for analyse based on ISO travel image
		NEC_QTF_ANALYSE_TARGET_FULL_FRONTAL,	// this is for analyse based on ISO travel image and is used for face candidate selection in ISO Travel Image
		NEC_QTF_ANALYSE_TARGET_LAST				// must be the last element, used for range check
	};

	/**
	 * define background type
	 */
	public enum NecQTFBackgroundType {
		/**
		 * Passed to native code by ordinal, so reordering changes the background type the library
		 * receives.
		 */
		NEC_QTF_BACKGROUND_TYPE_REPEAT,		// background can be repeat pattern
		NEC_QTF_BACKGROUND_TYPE_BLACK ,		// background is black
		NEC_QTF_BACKGROUND_TYPE_WHITE ,		// background is white
		NEC_QTF_BACKGROUND_TYPE_GRAY  ,		// background is gray
		NEC_QTF_BACKGROUND_TYPE_LAST  ,		// must be the last
	};

	/** 
	 * define the error code
	 */
	public enum NecQTFErrorCode {
		//according to SIS:
		NEC_QTF_CODE_NO_ERR					,	//<---- COMMON_NO_ERR
		/**
		 * Native return codes index values() directly, so each constant's position must match the
		 * native code number exactly; inserting or reordering entries remaps every later code.
		 */
		NEC_QTF_CODE_NOT_INIT				,	//<---- COMMON_ERR              + 1 // wasn't initialized
		NEC_QTF_CODE_LOAD_ERROR				,	//<---- COMMON_ERR              + 2
		NEC_QTF_CODE_INSUFFICIENT_MEMORY	,	//<---- COMMON_ERR              + 3 // PREFIX OF COMMON!
		NEC_QTF_CODE_NOT_ANALYSED			,	//<---- COMMON_ERR              + 4 // function GetValue could not be executed since the image not analyzed
		NEC_QTF_CODE_RESERVE_PROC_PTR_ERR	,	//<---- COMMON_ERR              + 5 // reserved callback mechanism pointer couldn't be added
		NEC_QTF_CODE_QUALITY_ERR			,	//<---- COMMON_ERR              + 6 // error occured during analysis
		NEC_QTF_CODE_SAVE_ERR				,	//<---- COMMON_ERR              + 7
		NEC_QTF_CODE_LOG_ERR				,	//<---- COMMON_ERR              + 8
		NEC_QTF_CODE_IMAGE_FORMAT_UNKNOWN	,	//<---- QualityToolFace_ERR	+ 1 // wrong SampleFormat
		//high level
		NEC_QTF_CODE_PARA_ERR				,	//<---- QualityToolFace_ERR     + 2 // one parameter was wrong
		NEC_QTF_CODE_ANALYSE_NEEDED			,	//<---- QualityToolFace_ERR	+ 3 // GetValue function could not be executed. Call of CorrectImage was done, but function GetValue wasn't executed after setting an image ( new image or same image )
		NEC_QTF_CODE_PROC_DEPEND_ERR		,	//<---- QualityToolFace_ERR     + 4 // CorrectImage function could not be executed. Call of CorrectImage was done, but function GetValue wasn't executed on the previously set image
		NEC_QTF_CODE_NOT_IMPLEMENTED		,	//<---- QualityToolFace_ERR     + 5 // option or method has to be implemented yet
		NEC_QTF_CODE_FILE_READ_ONLY			,	//<---- QualityToolFace_ERR     + 6
		// internal declarations
		NEC_QTF_CODE_GET_ERRMSG_ERR			,	//<---- QualityToolFace_ERR     + 7
		NEC_QTF_CODE_IMAGE_WIDTH_ERR		,	//<---- QualityToolFace_ERR     + 8
		NEC_QTF_CODE_IMAGE_HEIGHT_ERR		,	//<---- QualityToolFace_ERR     + 9
		NEC_QTF_CODE_IMAGE_COLORDEPTH_ERR	,	//<---- QualityToolFace_ERR     + 10
		/**
		 * Init also falls back to this entry when the handle is zero and no positive error code
		 * was stored.
		 */
		NEC_QTF_CODE_UNKNOWN_ERR			,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_ERROR
		NEC_QTF_CODE_LIB_NOT_INITIALIZED	,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_NOT_INITIALIZED,                                
		NEC_QTF_CODE_LIB_ALREADY_INITIALIZED,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_ALREADY_INITIALIZED,                            
		NEC_QTF_CODE_PTR_PARA_NULL			,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PARAMETER_IS_NULL,                              
		NEC_QTF_CODE_PARA_OUT_OF_RANGE		,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PARAMETER_OUT_OF_RANGE,                         
		
		NEC_QTF_CODE_FILE_DOESNT_EXIST		,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_FILE_DOESNT_EXIST,   
		NEC_QTF_CODE_FILE_READ_ERROR		,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_FILE_READ_ERROR, 
		NEC_QTF_CODE_NO_NEOFACE_INSTALLED	,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_NO_NEOFACE_INSTALLED,                          
		NEC_QTF_CODE_PROCESSING_ERROR		,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PROCESSING_ERROR,                               
		NEC_QTF_CODE_NOT_PROCESSABLE_ERROR	,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_NOT_PROCESSABLE_ERROR,                          
		NEC_QTF_CODE_INTERNAL_IMAGE_ERROR	,	//<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_INTERNAL_IMAGE_ERROR,                           
		NEC_QTF_CODE_LICENSE_TIME_OVER		,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_LICENSE_TIME_OVER
		NEC_QTF_CODE_LICENSE_NOT_FOUND		,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_LICENSE_NOT_FOUND
		NEC_QTF_CODE_CERTIFICATE_NOT_FOUND	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_CERTIFICATE_NOT_FOUND
		NEC_QTF_CODE_PUBLICKEY_NOT_FOUND	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PUBLICKEY_NOT_FOUND
		NEC_QTF_CODE_SIGNATURE_NOT_FOUND	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_SIGNATURE_NOT_FOUND
		NEC_QTF_CODE_SIGNATURE_NOT_VALID	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_SIGNATURE_NOT_VALID
		NEC_QTF_CODE_CERTIFICATE_NOT_VALID	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_CERTIFICATE_NOT_VALID
		NEC_QTF_CODE_API_LICENSE_DETECTED	,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_API_LICENSING_DETECTED
		NEC_QTF_CODE_PATH_TO_LONG			,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PATH_TO_LONG
		NEC_QTF_CODE_FILEIO_FAILED			,   //<----NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_FILEIO_FAILED
		NEC_QTF_CODE_X509_READ_ERROR		,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_X509_READ_ERROR
		NEC_QTF_CODE_MEMORY_ALLOCATION_FAILED,  //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_MEMORY_ALLOCATION_FAILED
		NEC_QTF_CODE_X509_WRONG_THUMB_PRINT	,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_X509_WRONG_THUMB_PRINT             
		NEC_QTF_CODE_PATH_IS_NULL			,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_PATH_IS_NULL                       
		NEC_QTF_CODE_LICENSE_PATH_INVALID	,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_LICENSE_PATH_INVALID              
		NEC_QTF_CODE_UNSUPPORTED_MODE		,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_UNSUPPORTED_MODE                 
		NEC_QTF_CODE_INVALID_OPTION_STRING	,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_INVALID_OPTION_STRING            
		NEC_QTF_CODE_INVALID_CONFIG_FILE	,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_INVALID_CONFIG_FILE
		NEC_QTF_CODE_INVALID_ENTRY_CONFIG_FILE,  //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_INVALID_ENTRY_IN_CONFIG_FILE     
		NEC_QTF_CODE_DEACTIVATED_FEATURE	,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR  +  NEO_FACE_API_ERR_DEACTIVATED_FEATURE 
		NEC_QTF_CODE_ADDITIONAL_CONFIG_ENTRY,   //<---- NEC_QTF_CODE_NEO_FACE_ERR_MGR + NEO_FACE_API_ERR_ADDITIONAL_CONFIG_ENTRY

		/**
		 * A native code at or beyond this ordinal's range makes values()[ret] throw
		 * ArrayIndexOutOfBoundsException in the wrappers.
		 */
		NEC_QTF_CODE_ERR_LAST,							// must be the last element, used for range check
	};

	/**
	 * define the features id of implemented modules.
	 */
	public enum NecQTFFeatureId {

		// head
		NEC_QTF_FEATURE_IMAGE_SIZE			 ,
		/**
		 * Feature ids reach native code by ordinal, so the order here must match the native
		 * feature numbering.
		 */
		NEC_QTF_FEATURE_WIDTH_TO_HEIGHT_RATIO,
		NEC_QTF_FEATURE_NUMBER_OF_FACES		 ,
		NEC_QTF_FEATURE_EYE_DISTANCE		 ,
		NEC_QTF_FEATURE_EYE_WIDTH			 ,
		NEC_QTF_FEATURE_COLOUR_PROFILE		 ,
		NEC_QTF_FEATURE_HEAD_ROTATION_HOR	 ,
		NEC_QTF_FEATURE_HEAD_POSITION_HOR	 ,
		NEC_QTF_FEATURE_HEAD_POSITION_VER	 ,
		NEC_QTF_FEATURE_HEAD_WIDTH			 ,
		NEC_QTF_FEATURE_HEAD_LENGTH			 ,

		// town criterias
		NEC_QTF_FEATURE_BRIGHTNESS			 ,
		NEC_QTF_FEATURE_CONTRAST			 ,
		NEC_QTF_FEATURE_COLOUR_CAST			 ,

		NEC_QTF_FEATURE_BLOCKY_ARTEFACTS	 ,
		NEC_QTF_FEATURE_SHARPNESS			 ,
		NEC_QTF_FEATURE_HEAD_ROTATION_VER	 ,
		
		// colour faces
		NEC_QTF_FEATURE_RED_EYES			 ,
		NEC_QTF_FEATURE_FACESHADOW			 ,
		// background
		NEC_QTF_FEATURE_INTERFERING_BACKGROUND ,
		NEC_QTF_FEATURE_GREY_VALUE_BACKGROUND  ,
		NEC_QTF_FEATURE_COLOUR_VARIATION_BACKGROUND, 
		// glasses
		NEC_QTF_FEATURE_GLASSES_SUNGLASSES  ,
		NEC_QTF_FEATURE_GLASSES_REFLECTION	,
		NEC_QTF_FEATURE_GLASSES_HEAVY_FRAME ,
		// eye
		NEC_QTF_FEATURE_EYE_CLOSED 			,
		// mouth
		NEC_QTF_FEATURE_MOUTH_OPENED		,

		/**
		 * Passing ALL asks for every module; it must stay last so the other ordinals keep their
		 * values.
		 */
		NEC_QTF_FEATURE_ALL,	//must be the last element, will detect all modules
	};

	/**
	 * define the feature options.
	 */
	public enum NecQTFFeatureOption {

			
			/**
			 * No method in this class takes an option, so these ordinals are never sent to native
			 * code from here.
			 */
			NEC_QTF_FEATURE_OPTION_WIDTH			, //unsigned int (default 300)	
			NEC_QTF_FEATURE_OPTION_HEIGHT			, //unsigned int (default 400)
			NEC_QTF_FEATURE_OPTION_PREDOMINANT		, //int (default OFF/0)
			NEC_QTF_FEATURE_OPTION_EYES_MIN_WIDTH_REL , //double (default 0.0)
			NEC_QTF_FEATURE_OPTION_EYES_MIN_WIDTH_ABS , //int (default 0)
			NEC_QTF_FEATURE_OPTION_ALGORITHM_THRESHOLD,//int (default 0)
			NEC_QTF_FEATURE_OPTION_REFERENCE_IMAGE  ,  //int (default 0)
			NEC_QTF_FEATURE_OPTION_LIMIT_TARGET    	, //int (default 1)
			NEC_QTF_FEATURE_OPTION_ALGORITHM    	    , //int (default 0)
			NEC_QTF_FEATURE_OPTION_EYES_ROLL    	    , //int (default 160000)
			NEC_QTF_FEATURE_OPTION_EYES_MAX_WIDTH_REL , //double (default 0.0)
			NEC_QTF_FEATURE_OPTION_EYES_MAX_WIDTH_ABS , //int (default 0)
			NEC_QTF_FEATURE_OPTION_RELIABILITY        , //double(default 1.0)
			NEC_QTF_FEATURE_OPTION_MAX_FACE           , //int(default 1)
			NEC_QTF_FEATURE_OPTION_ORDERING_POLICY    , //NeoFaceOrderPolicyType (default NEO_ORDER_POLICY_CENTER)
			NEC_QTF_FEATURE_OPTION_DETECTION_MODE     , //int(default ALGORITHM_DETECTION)
			NEC_QTF_FEATURE_OPTION_PROCESS_TIME       , // int(default 0), it is optimization time for one face in ms. It is the sum of detection, recognition and classification time
			NEC_QTF_FEATURE_OPTION_SEARCH_DEPTH       , // int(default ALGO_LOW), method used for search face from image range( low = jump by 4 pixel, middle = jump by 2 pixel, high = full range). 0 value : low, 1 value : middle, other value : high variable
			

		NEC_QTF_FEATURE_OPTION_LAST,	//must be the last element
	};


	/**
	 * define the image format.
	 */
	public enum NecQTFImageFormat {
		/**
		 * SetImage and CorrectImage take a raw int format rather than this enum, so callers must
		 * pass the matching ordinal themselves.
		 */
		NEC_QTF_FORMAT_JPG,			// image is jpg format
		NEC_QTF_FORMAT_JP2,			// image is jp2 format
		NEC_QTF_FORMAT_JPC,			// image is jpc format
		NEC_QTF_FORMAT_BMP,			// image is bmp
		NEC_QTF_FORMAT_LAST,		// must be the last
	};

	/**
	 * define the packaging type.
	 */
	public enum NecQTFPackaging {
		NEC_QTF_PACKAGING_NONE,			// only the raw image is in the buffer
		NEC_QTF_PACKAGING_CBEFF,		// the cbeff header is also in the buffer
		NEC_QTF_PACKAGING_LAST,			// must be the last
	};

	/**
	 * define the qualifying levels
	 */
	public enum NecQTFQualifier {
		/**
		 * GetValue maps the native qualifier int by ordinal, so this order must match the native
		 * values.
		 */
		NEC_QTF_QUALIFIER_OUT_OF_RANGE,		// out of range means the quality check failed and no correction available
		NEC_QTF_QUALIFIER_CORRECTABLE,		// correctable means the quality check failed but correction available
		NEC_QTF_QUALIFIER_VALID,			// Valid means passed quality check
		NEC_QTF_QUALIFIER_LAST, 			// must be the last
	};

	/** 
	 * define the quality levels
	 */
	public enum NecQTFQualityLevel {
		/**
		 * Sent to native code as an ordinal by SetQualityLevel and read back by ordinal in
		 * GetQualityLevel.
		 */
		NEC_QTF_QUALITY_HIGH, 	// to get biometric data with high quality
		NEC_QTF_QUALITY_LOW,  	// to get biometric data with low quality
		NEC_QTF_QUALITY_LAST, 	// must be the last element
	};

	/**
	 * define the supported skin types
	 */
	public enum NecQTFSkinType {
		/**
		 * Sent and read back by ordinal, so BRIGHT must stay at 0 to remain the default.
		 */
		NEC_QTF_SKIN_TYPE_BRIGHT,	// bright skintones. The default.
		NEC_QTF_SKIN_TYPE_DARK ,	// Dark skintones
		NEC_QTF_SKIN_TYPE_LAST ,	// must be the last
	};

	/**
	 * struct for classifier
	 */
	public class Classifier
	{
		/**
		 * All limits start at zero, so a classifier passed unchanged to SetClassifier sends four
		 * zero bounds.
		 */
		public Classifier ()
		{
			minCorrectable = 0.0;
			minValid 	= 0.0;
			maxValid 	= 0.0;
			maxCorrectable = 0.0;
		}

		public double  minCorrectable; /*! The lowest possible value before the quality
									check returns an error. */
		public double  minValid; /*! The lowest possible value for the quality check
								after correction. */
		public double  maxValid; /*! The highest possible value for the quality check
								after correction. */
		public double  maxCorrectable; /*! The highest possible value before the quality
									check returns an error. */
	};

	/**
	 * struct for qualifier
	 */
	public class Qualifier
	{
		public Qualifier()
		{
			value = 0.0;
			// LAST marks a qualifier that no measurement has filled in yet.
			qualifier =NecQTFQualifier.NEC_QTF_QUALIFIER_LAST;
		}

		public double value;						/*! The measured value; */
		public NecQTFQualifier qualifier;	/*! Depending on value the qualifier could be NEC_QTF_QUALIFIER_VALID,
														  NEC_QTF_QUALIFIER_CORRECTABLE, or NEC_QTF_QUALIFIER_OUT_OF_RANGE. */
	};

	
	/** private variables */
	private long 	qtf_handle = 0;				/**< qualitytoolface handle */
	/**
	 * Only native code can set this; Init reads it when the returned handle is zero.
	 */
	private int 	qtf_err;					/**< error return */
	/**
	 * This and the fields below are filled by the native getters, which the public wrappers read
	 * right after a zero return.
	 */
	private int		qtf_analysis_target = 0;	/**< analysis target */
	private int		qtf_BackgroundType;			/**< Background type */
	private double	classifer_MinCorrectable;	/**< min correctable*/
	private double	classifer_MinValid;			/**< min valid */
	private double	classifer_MaxValid;			/**< max valid*/
	private double	classifer_MaxCorrectable;	/**< max correctable*/
	private int		qtf_QualityLevel;			/**< quality level*/
	private int		qtf_SkinType;				/**< skin type*/
	private double	qtf_value;					/**< value in Qualifier*/
	private int		qtf_qualifier;				/**< qualifier in Qualifier*/
	/**
	 * Starts empty, so CorrectImage returns a zero-length array until native code stores a result.
	 */
	private byte[]  qtf_correctedImage;			/**< corrected image*/
	
	
	/** ------------------- load library -------------------------- */
	static {
		// Loaded once when the class is first used; the native methods of this class cannot be
		// called before that.
		System.loadLibrary("SPID_Quality_Java");
	}

	/**
	 * Constructor
	 */
	public QualityToolFace()
	{
		 qtf_err = 0;
		 qtf_BackgroundType = 0;
		 classifer_MinCorrectable = 0.0;
		 classifer_MinValid = 0.0;
		 classifer_MaxValid = 0.0;
		 classifer_MaxCorrectable = 0.0;
		 qtf_QualityLevel = 0;
		 qtf_SkinType = 0;
		 qtf_value = 0.0;
		 qtf_qualifier = 0;
		 qtf_correctedImage = new byte[0];
	}
	
	//------------------------------------------------------------------------------------------------
	
	/**
	 * Init the quality tool face
	 *
	 * @return NecQTFErrorCode
	 * handles the control flow according the behavior of the QualityToolFace module.
	 */
	private native 	long Java_SPID_Face_Qtf_Init			();
	public	NecQTFErrorCode Init()
	{
		// A zero handle means initialization failed; every later call passes this handle to native
		// code unchanged.
		qtf_handle = Java_SPID_Face_Qtf_Init();
		if (qtf_handle == 0)
		{
			// Only a positive stored code is used, so a zero code cannot be reported as NO_ERR on
			// failure.
			if (qtf_err > 0)
				return NecQTFErrorCode.values()[qtf_err];
			else
				return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
		}
		else
			return NecQTFErrorCode.NEC_QTF_CODE_NO_ERR;
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** 
	 * Load configuration file 
	 * reads correction levels from configuration file
	 *
	 * @param filename configuration path + configuration file name
	 *				   NULL for default file     +     neocfg.xml
	 * @return NecQTFErrorCode
	 */
	private native 	int Java_SPID_Face_Qtf_LoadConfigrationFile	(long handle, String filename);
	/**
	 * Reads correction levels from a configuration file; a null filename selects the default file.
	 */
	public	NecQTFErrorCode LoadConfigrationFile(String filename)
	{
		int ret;
		ret = Java_SPID_Face_Qtf_LoadConfigrationFile(qtf_handle,filename);
		// Non-negative codes index the enum directly; an out-of-range code throws instead of
		// mapping to UNKNOWN.
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}
	
	//------------------------------------------------------------------------------------------------
	
	/** 
	 * Enables or disables early out flag
	 *
	 * @param   iEnableEarlyOut if '0' it disables EarlyOut<br>
	 *				  if '1' it enable (default) EarlyOut. <br>
	 *				  if below zero iEnableEarlyOurValue
	 *							will be scaled down to zero.<br>
	 *				  if above zero iEnableEarlyOutValue
	 *							will be scaled up to 1.
	 * @return NecQTFErrorCode
	 */
	private native 	int Java_SPID_Face_Qtf_EnableEarlyOut				(long handle, int enable);
	/**
	 * The enable value is passed through unchanged; any clamping to 0 or 1 happens in native code.
	 */
	public	NecQTFErrorCode EnableEarlyOut(int iEnableEarlyOut)
	{
		int ret;
		ret = Java_SPID_Face_Qtf_EnableEarlyOut (qtf_handle,iEnableEarlyOut);
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}
	//------------------------------------------------------------------------------------------------
	/**
	 * Gets the current target which used for analyse.
	 * @return the Analyse target
	 * @throws Exception  if Java_SPID_Face_Qtf_GetAnalysisTarget return value is not 0.
	 */
	private native	int Java_SPID_Face_Qtf_GetAnalysisTarget	(long handle);
	public	NecQTFAnalysisTarget	GetAnalysisTarget() throws Exception
	{
		int ret;
		// Native code writes the target into qtf_analysis_target; the return value is only a
		// status.
		ret = Java_SPID_Face_Qtf_GetAnalysisTarget(qtf_handle);
		if (ret != 0)
			throw new Exception("GetAnalysisTarget error:"+ret);
		else
			return NecQTFAnalysisTarget.values()[qtf_analysis_target];
	}
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Get the current background type.
	 * @return backgrounf type
	 * @throws Exception if Java_SPID_Face_Qtf_GetBackgroundType return value is not 0
	 */
	private native	int Java_SPID_Face_Qtf_GetBackgroundType	(long handle);
	public	NecQTFBackgroundType GetBackgroundType() throws Exception
	{
		int ret;
		// On success the type comes from qtf_BackgroundType, which native code fills during the
		// call.
		ret = Java_SPID_Face_Qtf_GetBackgroundType(qtf_handle);
		if (ret != 0)
			throw new Exception("GetBackgroundType error:"+ret);
		else
			return NecQTFBackgroundType.values()[qtf_BackgroundType];
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Get the classifier of a feature.
	 * @param featureID IN			resource id of the feature class of interest
	 * @return Classifier with minCorrectable, minValid, maxValid and maxCorrectable
	 * @throws Exception if return value is not 0
	 */
	private native	int Java_SPID_Face_Qtf_GetClassifier (long handle, int featureId);
	public	Classifier GetClassifier(NecQTFFeatureId featureID) throws Exception
	{
		int ret;
		// The feature ordinal is sent to native code, which stores the four limits in the
		// classifer_ fields.
		int fID = featureID.ordinal();
		ret = Java_SPID_Face_Qtf_GetClassifier(qtf_handle,fID);
		if (ret != 0)
			throw new Exception("GetClassifier error:"+ret);
		else
		{
			// The result is a new object, so changing it does not alter the stored limits until
			// SetClassifier is called.
			Classifier cf = new Classifier();
			cf.minValid = classifer_MinValid;
			cf.minCorrectable =classifer_MinCorrectable;
			cf.maxValid = classifer_MaxValid;
			cf.maxCorrectable = classifer_MaxCorrectable;
			return cf;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Get the quality level for corrections.
	 * @return NecQTFQualityLevel
	 * @throws Exception if retrun value is not 0
	 */
	private native	int Java_SPID_Face_Qtf_GetQualityLevel	(long handle);
	public	NecQTFQualityLevel GetQualityLevel() throws Exception
	{
		int ret;
		// On success the level is read from qtf_QualityLevel, set by native code during the call.
		ret = Java_SPID_Face_Qtf_GetQualityLevel(qtf_handle);
		if (ret != 0)
			throw new Exception("GetQualityLevel error:"+ret);
		else
			return NecQTFQualityLevel.values()[qtf_QualityLevel];
	}	
	
	//------------------------------------------------------------------------------------------------
	
	/**
	 * Gets current skin type.
	 * Default NEC_QTF_SKIN_TYPE_BRIGHT. Useful when ethnic groups are represented and to assume "most likely" which one to use.
	 * @return NecQTFSkinType 
	 * @throws Exception if return vaule is not 0
	 */
	private native	int Java_SPID_Face_Qtf_GetSkinType	(long handle);
	public	NecQTFSkinType GetSkinType() throws Exception
	{
		int ret;
		// On success the skin type is read from qtf_SkinType, set by native code during the call.
		ret = Java_SPID_Face_Qtf_GetSkinType(qtf_handle);
		if (ret != 0)
			throw new Exception("GetSkinType error:"+ret);
		else
			return NecQTFSkinType.values()[qtf_SkinType];
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Set the target for the quality measurement.
	 * This has to be set. If not set before doing a quality check, this function returns an error. 
	 * Use this function only directly after the library initialization or before calling
	 * NEO_FACE_API_ANALYSE_CONFIGURATION_FILE or NEO_FACE_API_QUALITY_CLASSIFIER_SET_VALUE.
	 * @param target int target,
	 * @return NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_SetAnalysisTarget	(long handle,int target);
	/**
	 * Must be set before any quality check; otherwise the check reports an error.
	 */
	public	NecQTFErrorCode SetAnalysisTarget(NecQTFAnalysisTarget target)
	{
		int ret;
		// A null target throws NullPointerException here, before native code is reached.
		ret = Java_SPID_Face_Qtf_SetAnalysisTarget(qtf_handle, target.ordinal());
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Set the current background type.
	 * Use this function only directly after the library initialization or before calling
	 * NEO_FACE_API_ANALYSE_CONFIGURATION_FILE or NEO_FACE_API_QUALITY_CLASSIFIER_SET_VALUE.
	 * @param type The constraint of the background type. 
	 * 
	 * @return NecQTFErrorCode 
	 */
	private native	int Java_SPID_Face_Qtf_SetBackgroundType (long handle,int type);
	public	NecQTFErrorCode SetBackgroundType(NecQTFBackgroundType type )
	{
		int ret;
		// A null type throws NullPointerException here, before native code is reached.
		ret = Java_SPID_Face_Qtf_SetBackgroundType(qtf_handle, type.ordinal());
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}	
	
	//------------------------------------------------------------------------------------------------
	/**
	 * Set the classifier of a feature.
	 * @param id the feature id
	 * @param cf the classifier limits
	 * @return NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_SetClassifier (long handle, int featureId, double minCorrectable ,double minValid,double maxValid,double maxCorrectable);
	public	NecQTFErrorCode SetClassifier(NecQTFFeatureId id, Classifier cf )
	{
		int ret;
		// The limits go in the order minCorrectable, minValid, maxValid, maxCorrectable; a null id
		// or classifier throws NullPointerException.
		ret = Java_SPID_Face_Qtf_SetClassifier(qtf_handle, id.ordinal(),cf.minCorrectable,cf.minValid,cf.maxValid,cf.maxCorrectable );
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Define the quality level for corrections.
	 * Golden templates are for matching. E.g. enrollment with high quality template and verification with low quality. 
	 * Default is high quality to assure the highest possible quality. Low quality is the same as NeoFace V3.1.
	 * @param level the quality level
	 * @return NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_SetQualityLevel	(long handle, int level);
	public	NecQTFErrorCode SetQualityLevel(NecQTFQualityLevel level )
	{
		int ret;
		// A null level throws NullPointerException here, before native code is reached.
		ret = Java_SPID_Face_Qtf_SetQualityLevel(qtf_handle, level.ordinal());
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}	
	
	//------------------------------------------------------------------------------------------------
	
	/**
	 * Changes the skin type used for lighting, glasses etc.
	 * Useful when ethnic groups are represented and to assume "most likely" which one to use.
	 * @param skinType NecQTFSkinType NEC_QTF_SKIN_TYPE_BRIGHT(default), NEC_QTF_SKIN_TYPE_DARK
	 * @return NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_SetSkinType	(long handle, int skinType);
	public	NecQTFErrorCode SetSkinType(NecQTFSkinType skinType)
	{
		int ret;
		// A null skin type throws NullPointerException here, before native code is reached.
		ret = Java_SPID_Face_Qtf_SetSkinType(qtf_handle, skinType.ordinal());
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}
	
	//------------------------------------------------------------------------------------------------
	
	
	/**
	 * Offers a buffer with an image to be analysed
	 * @param img IN 			 buffer which holds the image
	 * @param image_fmt IN 	 format of the image
	 * @return  NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_SetImage(long handle,byte[] image,int buffer_size,int image_fmt);
	public	NecQTFErrorCode SetImage(byte[] img, int image_fmt)
	{
		int ret;
		// The whole array is sent as the buffer size; a null image throws NullPointerException
		// before the native call.
		ret = Java_SPID_Face_Qtf_SetImage(qtf_handle,img,img.length,image_fmt);
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}
	
	//------------------------------------------------------------------------------------------------
	
	/**
	 * Measures a single quality feature
	 * @param id	  ID of the requested feature.
	 * @return Qualifier holding the measured value and the judgment qualifier of the feature,
	 *						  NEC_QTF_QUALIFIER_VALID, NEC_QTF_QUALIFIER_CORRECTABLE, or NEC_QTF_QUALIFIER_OUT_OF_RANGE.
	 * @throws Exception if return code is not equal zero
	 */
	private native	int Java_SPID_Face_Qtf_GetValue (long handle, int featureId);
	public	Qualifier GetValue(NecQTFFeatureId id) throws Exception
	{
		int ret;
		// Native code stores the measured value and qualifier in qtf_value and qtf_qualifier
		// before returning zero.
		ret = Java_SPID_Face_Qtf_GetValue (qtf_handle, id.ordinal());
		if (ret != 0)
			throw new Exception("GetValue error:"+ret);
		else
		{
			Qualifier qf = new Qualifier();
			qf.value = qtf_value;
			// Throws if the stored qualifier is outside NecQTFQualifier's range.
			qf.qualifier = NecQTFQualifier.values()[qtf_qualifier];
			return qf;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	
	/** 
	 * Correct the source image
	 * !! please call Get value function before using this function.
	 * @param output_format format of the corrected image
	 * @return The corrected image.
	 * @throws Exception If value is not 0.
	 */
	private native	int Java_SPID_Face_Qtf_CorrectImage(long handle, int outputFormat);
	/**
	 * GetValue must run on the current image first; otherwise native code returns a dependency
	 * error code.
	 */
	public	byte[] CorrectImage(int output_format) throws Exception
	{
		int ret;
		ret = Java_SPID_Face_Qtf_CorrectImage(qtf_handle, output_format);
		if (ret != 0)
			throw new Exception("CorrectImage error:"+ret);
		else
			return qtf_correctedImage;
	}
	
	//------------------------------------------------------------------------------------------------

	/**
	 * Free memory
	 * @return NecQTFErrorCode
	 */
	private native	int Java_SPID_Face_Qtf_Uninit(long handle);
	public	NecQTFErrorCode Uninit( )
	{
		int ret;
		// Releases the native instance held by qtf_handle.
		ret = Java_SPID_Face_Qtf_Uninit(qtf_handle);
		if (ret == 0) 
		{
			// The handle is cleared only on success, so a failed uninit keeps it for a retry.
			qtf_handle = 0;
		}
		// Non-negative codes map to the enum by position, like the other wrappers.
		if (ret >= 0)
			return NecQTFErrorCode.values()[ret];
		else
			return NecQTFErrorCode.NEC_QTF_CODE_UNKNOWN_ERR;
	}
	
	
}
