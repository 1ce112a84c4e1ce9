/*
 * Wraps a native face library: the static block loads it, and the native methods do face
 * detection, feature extraction and feature comparison. The Java wrappers pass each image together
 * with its full array length. Once the native call returns zero, they read the result fields
 * FaceFeature, xmlResult, m_nFaces and faces. JavaFindFace decodes the packed faces buffer into
 * rectangles and eye points, while the Ex wrappers parse xmlResult and copy FaceFeature into
 * arrays the caller supplies. Face data goes to the native side as an XML string built by
 * ConvertSetFaceInfotoXML. Every call on an instance reads the same result fields, so each wrapper
 * reads them right after its own native call.
 */
package sg.com.zenlabex.spid;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Face {

	

	static {
		// Runs once, when the class is initialized; if the library cannot be found, the JVM throws
		// UnsatisfiedLinkError and no Face can be created.
		System.loadLibrary("SPID_Face_Java");
	}
	
	public Face()
	{
		// Starting with an empty buffer keeps faces non-null before any detection has run.
		faces = new byte[0];		
	}
	
	/**
	 * These nested types are inner classes rather than static ones, so code outside Face has to
	 * create them through an instance, as in face.new FACE_RECT().
	 */
	public class eSPID_NeoFace_PARAM
	{
		public static final long NeoFace_EyesRoll = 0;
		public static final long NeoFace_EyesMaxWidth = 1;
		public static final long NeoFace_EyesMinWidth = 2;
		public static final long NeoFace_Reliability = 3;
	}

	public class FACE_RECT
	{	
		public int left;
		public int top;
		public int right;
		public int bottom;	
	}

	public class FACE_POINT
	{
		public int x;
		public int y;
	}

	public class FACE_FEATURE_POS
	{
		public FACE_POINT position;
		public float score;	
	}
	
	public class NEFACE_SET_INFO
	{
		/**
		 * All four fields start as null; JavaFindFace allocates them, and ConvertSetFaceInfotoXML
		 * reads all four, so a caller building one by hand must set every one of them.
		 */
		public FACE_RECT faceArea;
		public FACE_RECT headArea;
		public FACE_POINT LeftEye;
		public FACE_POINT RightEye;	
	}

	public class NEOFACEINFO
	{
		public int index;
		public float frontalFaceScore;
		public float faceRoll;
		public float facePan;
		public float faceTilt;
		/**
		 * CopyFaceInfo never copies this field or the ones below it, so in results from the Ex
		 * wrappers they keep whatever values the caller's o_info already held.
		 */
		public float facialPosScore;
		public float faceConfidence;
		public float headConfidence;
		public float faceScore;
		public float headScore;
		public FACE_RECT faceArea;
		public FACE_RECT headArea;
		public FACE_FEATURE_POS RightEye;
		public FACE_FEATURE_POS LeftEye;
		public FACE_FEATURE_POS REyeIn;
		public FACE_FEATURE_POS LEyeIn;
		public FACE_FEATURE_POS REyeTail;
		public FACE_FEATURE_POS LEyeTail;
		public FACE_FEATURE_POS CNose;
		public FACE_FEATURE_POS RNose;
		public FACE_FEATURE_POS LNose;
		public FACE_FEATURE_POS TopNose;
		public FACE_FEATURE_POS CMouth;
		public FACE_FEATURE_POS RMouth;
		public FACE_FEATURE_POS LMouth;
		public FACE_FEATURE_POS TCUpperLip;
		public FACE_FEATURE_POS BCUpperLip;
	}	

	public class eNeoFaceFeatureType
	{
		public static final long NeoFaceFeature_DB = 0;
		public static final long NeoFaceFeatrue_QUERY = 1;
	}
	
	/**
	 * After FaceFE, FaceFEEx or FaceFEExProc returns zero, the wrappers read this field as the
	 * extracted feature bytes.
	 */
	public byte[] FaceFeature;
	/**
	 * Parsed by ConvertXMLtoFaceInfo after FaceFEEx or FaceFEExProc succeeds.
	 */
	public String xmlResult;
	// the number of faces in a image.
	private int m_nFaces = 0;
	/**
	 * Packed detection results: 48 bytes per face, made of twelve little-endian ints.
	 */
	private byte[] faces;
	/**
	 * Set only by JavaFindFace, and only when FindFace returns a nonzero code.
	 */
	private long m_nLastError = 0;
	
	public native long	FaceInitialize();
	public native long	FaceTerminate();
	
	private	 native long	FindFace(byte[] pImg, long buff_Size, long imgFormat, long i_face_max) ;
	
	private native long	FaceFE_SetFaceInfo(byte[] pImg, long buff_Size, long imgFormat, String i_FaceInfo);
	private native long	FaceFEProc_SetFaceInfo(byte[] pImg, long buff_Size, long imgFormat, String i_FaceInfo);
	
	private	 native long	FaceFEEx(byte[] pImg, long buff_Size, long imgFormat, long option);
	private	 native long	FaceFEExProc(byte[] pImg, long buff_Size, long imgFormat, long option);
		
	public native long	FaceFE(byte[] pImg, long buff_Size, long imgFormat, long option);
	public native long	FaceFEProc(byte[] pImg, long buff_Size, long imgFormat, long option) ;
	
	public native float	FaceVerify(byte[] pFaceFeatureEnd, long fe_byte_size, byte[] pFeatreStart, long fe_byte_fstart) ;/* computes the similarity score between two face features. */
	public native float	FaceVerifyProc(byte[] pFaceFeatureEnd, long fe_byte_size, byte[] pFeatreStart, long fe_byte_fstart) ;

	/**
	 * Returns an empty array, never null, when FindFace fails, and records the code in
	 * m_nLastError first.
	 */
	public NEFACE_SET_INFO[] JavaFindFace(byte[] pImg, long imgFormat, long i_face_max) 
	{	
		long iRet = 0;	
		iRet = FindFace(pImg, pImg.length, imgFormat, i_face_max);		
		if (iRet != 0) 
		{
			m_nLastError = iRet;
			return new NEFACE_SET_INFO[0];
		}
		
		// m_nFaces gives the array size, and the loop reads 48 bytes from faces for each face.
		NEFACE_SET_INFO[] faceInfo = new NEFACE_SET_INFO[m_nFaces];
		int nPos = 0;		
		// Each face holds twelve ints in this order: faceArea left, top, right and bottom, then
		// headArea in the same order, then LeftEye x and y, then RightEye x and y. For the second
		// face (i = 1), nPos starts at 48 and RightEye.y is read from bytes 92 to 95.
		for (int i = 0; i < m_nFaces; ++i) 
		{
			faceInfo[i] = new NEFACE_SET_INFO();
			faceInfo[i].faceArea = new FACE_RECT();
			faceInfo[i].headArea = new FACE_RECT();
			faceInfo[i].LeftEye = new FACE_POINT();
			faceInfo[i].RightEye = new FACE_POINT();
			// Each value is copied out as 4 bytes and read little-endian, so the bytes 10 00 00 00
			// give 16 whatever the platform's byte order is.
			byte[] arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			ByteBuffer wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].faceArea.left = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].faceArea.top = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].faceArea.right = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].faceArea.bottom = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].headArea.left = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].headArea.top = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].headArea.right = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].headArea.bottom = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].LeftEye.x = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].LeftEye.y = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].RightEye.x = wrapped.getInt();
			nPos += 4;
			
			arr = Arrays.copyOfRange(faces, nPos, nPos + 4);
			wrapped = ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN);
			faceInfo[i].RightEye.y = wrapped.getInt();
			nPos += 4;
		}
		return faceInfo;
	}
	
	
	/**
	 * Builds a single XML document by string concatenation in the order right eye, left eye, face
	 * area, head area. Every value is an int written in decimal, so nothing needs escaping.
	 */
	private String ConvertSetFaceInfotoXML(NEFACE_SET_INFO faceInfo)
	{
		String strXML = "";
			
		strXML += "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";	
				
		strXML += "<SPID Version=\"6.0.0\">";
		strXML += "<FaceInfo>";
		
		strXML += "<right_eye>";
		strXML += "   <x>" + faceInfo.RightEye.x + "</x>";
		strXML += "   <y>" + faceInfo.RightEye.y + "</y>";	
		strXML += "</right_eye>";
		
		strXML += "<left_eye>";
		strXML += "   <x>" + faceInfo.LeftEye.x + "</x>";
		strXML += "   <y>" + faceInfo.LeftEye.y + "</y>";	
		strXML += "</left_eye>";
		
		strXML += "<faceArea>";
		strXML += "  <left>" + faceInfo.faceArea.left + "</left>";
		strXML += "  <top>" + faceInfo.faceArea.top + "</top>";
		strXML += "  <right>" + faceInfo.faceArea.right + "</right>";
		strXML += "  <bottom>" + faceInfo.faceArea.bottom + "</bottom>";
		strXML += "</faceArea>";
		
		strXML += "<headArea>";
		strXML += "  <left>" + faceInfo.headArea.left + "</left>";
		strXML += "  <top>" + faceInfo.headArea.top + "</top>";
		strXML += "  <right>" + faceInfo.headArea.right + "</right>";
		strXML += "  <bottom>" + faceInfo.headArea.bottom + "</bottom>";
		strXML += "</headArea>";
		
		strXML += "</FaceInfo>";
		strXML += "</SPID>";		
		return strXML;
	}
	
	/**
	 * This prints and sets index and the four score and angle fields of a fresh object; its other
	 * fields stay at their defaults, and all of them do unless exactly one FaceInfo element is
	 * present.
	 */
	NEOFACEINFO ConvertXMLtoFaceInfo(String strXML)
	{
		NEOFACEINFO info = new NEOFACEINFO();		
		try 
		{
			// Parse errors, a missing tag (item(0) returns null) and unparseable numbers all end
			// up in the catch below.
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// no external entities are resolved
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new InputSource(new StringReader(strXML)));		
			doc.getDocumentElement().normalize();	   
			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());		   
			NodeList nList = doc.getElementsByTagName("FaceInfo");		   
			System.out.println("----------------------------");	   
			if(1 == nList.getLength())
			{
				Node nNode = nList.item(0);	   
				System.out.println("\nCurrent Element :" + nNode.getNodeName());	   
				if (nNode.getNodeType() == Node.ELEMENT_NODE) 
				{	   
					Element eElement = (Element) nNode;	   
					System.out.println("index : " + eElement.getElementsByTagName("index").item(0).getTextContent());	   
					System.out.println("frontalFaceScore : " + eElement.getElementsByTagName("frontalFaceScore").item(0).getTextContent());	   
					System.out.println("faceRoll : "	+ eElement.getElementsByTagName("faceRoll").item(0).getTextContent());	
					System.out.println("facePan : "+ eElement.getElementsByTagName("facePan").item(0).getTextContent());
					System.out.println("faceTilt : "+ eElement.getElementsByTagName("faceTilt").item(0).getTextContent());	
					// index is stored before the floats. If frontalFaceScore holds "abc", parsing
					// throws after index is already set, so the caller gets that index with all
					// other fields at zero. A missing tag fails earlier, inside the println calls,
					// and leaves every field at zero.
					info.index = Integer.parseInt(eElement.getElementsByTagName("index").item(0).getTextContent());
					info.frontalFaceScore = Float.parseFloat(eElement.getElementsByTagName("frontalFaceScore").item(0).getTextContent());
					info.faceRoll = Float.parseFloat(eElement.getElementsByTagName("faceRoll").item(0).getTextContent());
					info.facePan = Float.parseFloat(eElement.getElementsByTagName("facePan").item(0).getTextContent());
					info.faceTilt = Float.parseFloat(eElement.getElementsByTagName("faceTilt").item(0).getTextContent());
				}	   
			}	              
		} 
		catch (Exception e) 
		{
			// The error is only printed and the method still returns info, so callers get default
			// values instead of an exception.
			e.printStackTrace();
		}		
		return info;
	} 
	
	
	/**
	 * Sends faceInfo as XML along with the image and returns the native code unchanged; no result
	 * field is read afterwards.
	 */
	public long JavaFaceFE_SetFaceInfo(byte[] pImg, long imgFormat, NEFACE_SET_INFO faceInfo) 	
	{
		String strXML = ConvertSetFaceInfotoXML(faceInfo);				
		return FaceFE_SetFaceInfo(pImg, pImg.length, imgFormat, strXML);
	}
	
	
	/**
	 * Same steps as JavaFaceFE_SetFaceInfo, but through the Proc native call.
	 */
	public long JavaFaceFEProc_SetFaceInfo(byte[] pImg, long imgFormat, NEFACE_SET_INFO faceInfo) 
	{
		String strXML = ConvertSetFaceInfotoXML(faceInfo);					
		return FaceFEProc_SetFaceInfo(pImg, pImg.length, imgFormat, strXML);
	}	
	
	/**
	 * Extracts with option 0 and fills the caller's objects only when the code is zero; on
	 * failure, o_info and o_feature keep their earlier contents.
	 */
	public long JavaFaceFEEx(byte[] pImg, long imgFormat, byte[] o_feature, NEOFACEINFO o_info) 
	{
		long nRet = 0;			
		nRet = FaceFEEx(pImg, pImg.length, imgFormat, 0);		
		if(0 == nRet)
		{
			// The results are copied into the caller's o_info and o_feature.
			CopyFaceInfo(ConvertXMLtoFaceInfo(xmlResult), o_info);
			// Copies the shorter of the two lengths. With a 1024-byte feature and a 512-byte
			// o_feature, only the first 512 bytes arrive; if o_feature is longer, its tail stays
			// unchanged.
			System.arraycopy(FaceFeature, 0, o_feature, 0, Math.min(FaceFeature.length, o_feature.length));
		}		
		return nRet;
	}
	
	/**
	 * Mirrors JavaFaceFEEx through FaceFEExProc, with the same copy rules.
	 */
	public long JavaFaceFEExProc(byte[] pImg, long imgFormat, byte[] o_feature, NEOFACEINFO o_info)
	{
		long nRet = 0;					
		nRet = FaceFEExProc(pImg, pImg.length, imgFormat, 0);		
		if(0 == nRet)
		{
			CopyFaceInfo(ConvertXMLtoFaceInfo(xmlResult), o_info);
			System.arraycopy(FaceFeature, 0, o_feature, 0, Math.min(FaceFeature.length, o_feature.length));
		}		
		return nRet;
	}

	/**
	 * Copies only the five fields that ConvertXMLtoFaceInfo sets, so every other field of to keeps
	 * its value.
	 */
	private void CopyFaceInfo(NEOFACEINFO from, NEOFACEINFO to)
	{
		to.index = from.index;
		to.frontalFaceScore = from.frontalFaceScore;
		to.faceRoll = from.faceRoll;
		to.facePan = from.facePan;
		to.faceTilt = from.faceTilt;
	}
	
	/**
	 * Extracts a feature from each image with option 0, then compares them, passing the first
	 * image's feature as the first argument.
	 */
	public float FaceImageVerify(byte[] _pFaceImageFirst, long _eSPID_FaceImageFormat_First, byte[] _pFaceImageSecond, long _eSPID_FaceImageFormat_Second) 	
	{
		long lRet = 0;
		byte[] QueryFeature = null;
		byte[] TargetFeature = null;		
		lRet = FaceFE(_pFaceImageFirst,_pFaceImageFirst.length,_eSPID_FaceImageFormat_First, 0);
		// A nonzero error code is thrown, so it is never taken for a similarity value.
		if(lRet != 0)
			throw new RuntimeException("FaceFE error:" + lRet);
		// Taken between the two FaceFE calls, because both results are read from the same
		// FaceFeature field.
		QueryFeature = FaceFeature;		
		lRet = FaceFE(_pFaceImageSecond,_pFaceImageSecond.length,_eSPID_FaceImageFormat_Second, 0);	
		if(lRet != 0)
			throw new RuntimeException("FaceFE error:" + lRet);
		TargetFeature= FaceFeature;		
		return FaceVerify(QueryFeature, QueryFeature.length, TargetFeature, TargetFeature.length);
	}	

}
