package sg.com.zenlabex.spid;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * JNI wrapper for fingerprint registration and search; searches return a job number whose hits are
 * fetched as XML.
 */
public class FPSL {

	public class FPSL_ERROR
	{
		/**
		 * Written as int hex literals, so each widens to a negative long, for example 0xFFFF7800
		 * becomes -34816.
		 */
		public static final long ERROR_NOHITS						= 0xFFFF7800;
		public static final long ERROR_DATA_MISMATCH				= 0xFFFF77FF;
														
		public static final long ERROR_NO_DATA						= 0xFFFF77FE;
		public static final long ERROR_NOT_IMPLEMENT				= 0xFFFF77FD;
		public static final long ERROR_DATA_LENGTH					= 0xFFFF77FC;
		public static final long ERROR_NO_ID						= 0xFFFF77FB;
		public static final long ERROR_ID_LENGTH					= 0xFFFF77FA;
	}

	public class FPSL_SEARCHING_METHOD 
	{
		public static final long FPSL_SEARCH								=  18L;
		public static final long FPSL_COLD_SEARCH							=  26L;
		public static final long FPSL_PATTERN_FILTER_SEARCH					=  27L;
		public static final long FPSL_DISTRIBUTE_COLD_SEARCH				=  28L;
		public static final long FPSL_DISTRIBUTE_PATTERN_FILTER_SEARCH		=  29L;
	}

	/**
	 * Constants only; nothing shown here enforces these limits.
	 */
	public static final long MAX_DATA_NUMS						= 500000;
	public static final long MAX_HITS_NUMS						= 1000;

	public native long Register(String reg_id, byte[] data, long width, long height, char reg_type);
	public native long Verify(String ver_id, byte[] data, long width, long height, char reg_type);
	public native long Search(byte[] data, long width, long height, char src_type);
	public native long GetStatus(long JobNo);
	public native String GetHits(long JobNo);
	public native long DeleteRecord(String reg_id);
	public native long ClearDB();
	public native String GetIDList(String IDFilter);
	public native long GetRecordCount();
	public native String GetRecord(long IndexNo);
	public native long SearchEx(long SearchingMethod, long MaxHits, byte[] data, long width, long height, char src_type);
	/**
	 * SliceNumber and TotalSlice select one portion of the database for a distributed search.
	 */
	public native long DistributeSearch(long SearchingMethod, long MaxHits,long SliceNumber,long TotalSlice, long Flags,byte[] data, long width, long height, char src_type);
	public native String GetRecordByID(String strID);
	public native long DeleteHits(long lJobNo);

	/**
	 * A load failure is printed rather than thrown, so the object is still built and the first
	 * native call then fails with UnsatisfiedLinkError.
	 */
	public FPSL() {
		try {
			System.loadLibrary("SPID_FPSL_Java_Dll");
		} catch ( UnsatisfiedLinkError e ) {
			e.printStackTrace();
		}
	}
	
	public static class HitList {
		public long JobNo;
		public String ID;
		public long Score;
	}
	
	public static class  MINUTIA_DATA 
	{
		public String ID;
		public long format;
		public char Pattern;
		public byte[] data;
	}

	/**
	 * Parses the hit XML into HitList entries; any failure is printed and leaves an empty array,
	 * or a partially filled one if parsing had already started.
	 */
	public HitList[] JavaGetHits(long jobNo){
		HitList[] ids=new HitList[0];
		try {
			String strXML = GetHits(jobNo);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			try {
				// Turns off external entity resolution; if the parser rejects these features,
				// entity expansion is disabled instead.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// 使用文档构造器的parse()解析XML文件
			Document doc = db.parse(new InputSource(new StringReader(strXML)));
			// 获得xml的根节点
			doc.getDocumentElement().normalize();

			System.out.println("Root element " + doc.getDocumentElement().getNodeName());
			// 用getElementsByTagName()返回所有标签为“Hit”的节点
			NodeList nodeLst = doc.getElementsByTagName("Hit");
			System.out.println("Information of all hit, nodeList length:" + nodeLst.getLength());

			// Sized by all Hit nodes; a slot stays null if its node is not an element.
			ids=new HitList[nodeLst.getLength()];
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					ids[s]=new HitList();
					// 将fstNode这个Node转换成Element
					Element fstElmnt = (Element) fstNode;
					// 将fstElmnt中“ID”标签下的节点存入列表fstNmElmntLst
					NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("ID");
					Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
					NodeList fstNm = fstNmElmnt.getChildNodes();
					// 得到文本节点的值“ID”
					ids[s].ID = fstNm.item(0).getNodeValue();
					System.out.println("ID : " + (fstNm.item(0)).getNodeValue());

					// 将fstElmnt中“Score”标签下的节点存入列表lstNmElmntLst
					NodeList lstNmElmntLst = fstElmnt.getElementsByTagName("Score");
					Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
					NodeList lstNm = lstNmElmnt.getChildNodes();
					// 强制转换得到（ 得到文本节点的值 )）
					String str1=lstNm.item(0).getNodeValue();
					// A non-numeric score throws NumberFormatException, caught below.
					ids[s].Score = Long.parseLong(str1);
					System.out.println("Score : " + lstNm.item(0).getNodeValue());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	public MINUTIA_DATA JavaGetRecord(long IndexNo){
		MINUTIA_DATA minutia = new MINUTIA_DATA();

		// The native result is discarded, so the returned object always has default fields.
		GetRecord(IndexNo);
		return minutia;
	}

	public MINUTIA_DATA[] JavaGetRecordByID(String strID){
		MINUTIA_DATA[] ids=new MINUTIA_DATA[0];
		String[] strIDList = {};
		// The result is discarded and an empty array is returned every time.
		GetRecordByID(strID);

		return ids;
	}

	public long JavaGetIDList(String IDFilter, final String[] IDList)
	{
		long Result=0;
		// Result stays 0 and IDList is never filled.
		String idList=GetIDList(IDFilter);
		return Result;
	}
}
