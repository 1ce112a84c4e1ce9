/*
 * Wraps a native face finder that works through a handle. Init opens the handle for the chosen
 * detector, FindFaces uses it, and Terminate or finalize closes it and resets fHandle to zero.
 * FindFaces gets a face count from the native call and decodes the packed faces buffer into
 * FaceObject entries holding eye points, activation and blink. CropFace does not use the handle
 * and returns the cropFace field when its native call returns zero.
 */
package sg.com.zenlabex.spid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FaceFinder {	

	static {
		System.loadLibrary("SPID_FaceFinder_Java");
	};
	
	public enum FaceDetector {
		 /**
		  * Init passes ordinal(), so ADA sends 0 and GENTLEBOOST sends 1; reordering these
		  * constants changes the value the native side receives.
		  */
		 FACE_DETECTOR_ADA,
		 FACE_DETECTOR_GENTLEBOOST
	};
	
	public class FacePoint
	{
		public int x = 0;
		public int y = 0;
	}
	
	public	class	FaceObject
	{
		public FacePoint 	right_eye;
		public FacePoint 	left_eye;					
		public double 		activation = 0; 
		public int 			blink = 0;
	};	
	
	private   long       	fHandle = 0;		// processing handler
	private	  int			last_error = 0;

	@Override
	protected void finalize()
	{
		// Closes only a handle that is still open; because Terminate resets fHandle, an explicit
		// Terminate keeps this from closing the handle a second time.
		if (fHandle != 0)
		{
			Terminate();
		}
	}

	/**
	 * @brief Initialize the facefinder. 
	 * @param face_detector Specifies the type of face detector. It can be Ada Boost or Gentle Boost
	 */	
	public int Init(FaceDetector face_detector) 
	{
		// open a processing handle
		fHandle = Java_SPID_FaceFinder_Init(face_detector.ordinal());
		// A zero handle means failure. last_error is returned as it is, and because fHandle stays
		// zero, FindFaces will return null.
		if(fHandle == 0)
		{
		    return last_error;
		}
		return 0;
	}

	/**
	 * @brief Terminate the library. 
	 */	
	public int Terminate() 
	{
		// The native close is called even when fHandle is already zero, and fHandle is reset to
		// zero afterwards either way.
		int nRet = Java_SPID_FaceFinder_Uninit(fHandle);
	    fHandle = 0;
		return nRet;
	}
		
	/**
	 * @brief Get the last error code. 
	 * @return The last error code. 
	 */
	public int LastError() 
	{
		return last_error;
	}
	
	private native long Java_SPID_FaceFinder_Init(int face_detector); 
	private native int Java_SPID_FaceFinder_Uninit(long m_hHandle);
	private native int Java_SPID_FaceFinder_Find(long m_hHandle, byte[] inImg, int inFormat, int inSize); 			
	private byte[] faces;
	private byte[] cropFace;
	
	/**
	 * Reads the faces field in 32-byte records: four eye ints, an 8-byte double at offset 16, the
	 * blink int at offset 24 and four skipped bytes at offset 28. For face 1, activation comes
	 * from bytes 48 to 55.
	 */
	private FaceObject[] FaceObjConvert(byte[] i_face, int face_cnt) 
	{			
		int nPos = 0;	
		FaceObject[] o_face = new FaceObject[face_cnt]; 	
		for (int i = 0; i < face_cnt  ; ++i) 
		{
			o_face[i] = new FaceObject();
			o_face[i].right_eye = new FacePoint();
			o_face[i].left_eye = new FacePoint();
			byte[] arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			ByteBuffer wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].right_eye.x = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].right_eye.y = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].left_eye.x = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].left_eye.y = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 8);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].activation = wrapped.getDouble();
			nPos += 8;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			o_face[i].blink = wrapped.getInt();
			nPos += 4;
			// Skips the last four bytes of the record so that the next face starts at the next
			// multiple of 32.
			nPos += 4; 		
		}
		return o_face;
	}
	
	public FaceObject[] FindFaces (byte[] img, int fmt) 
	{
		// Returns null, not an empty array, both before Init and when the count is zero or
		// negative, so callers must check for null.
		if(fHandle == 0) 
			return null;
		int face_cnt = 0;
	    face_cnt = Java_SPID_FaceFinder_Find(fHandle, img, fmt, img.length);
		if (face_cnt > 0) 
		{
			return FaceObjConvert(faces, face_cnt);
		} 
		else 
			return null;
	}
	
	private native int Java_SPID_FaceFinder_CropFace(byte[] inImg, int outFormat,
													int rightEyeX, int rightEyeY,
													int leftEyeX, int leftEyeY,
													int outWidth, int outHeight);
	
	public byte[] CropFace(byte[] img, int o_fmt, FacePoint reye, FacePoint leye, int o_width, int o_height)
	{
		// Needs no handle, so it works before Init; reye and leye must be non-null.
		int nRet = Java_SPID_FaceFinder_CropFace(img, o_fmt,
													reye.x, reye.y,
													leye.x, leye.y,
													o_width, o_height);
		if (nRet == 0)
			return cropFace;
		else
			return null;
	}
	
}
