/*
 * Wraps a native record store and search library and turns its XML replies into Java objects.
 * GetHits, GetRecord, GetRecordByID and GetIDList return XML that the Java-prefixed helpers parse
 * with DOM parsers built to refuse DOCTYPE declarations. GetHits, GetStatus and DeleteHits take
 * the same JobNo argument that the search calls receive. Parsing failures are printed rather than
 * thrown, leaving an empty or partly filled result.
 */
package sg.com.zenlabex.spid;

import java.io.StringReader;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FPSL
{
	/**
	 * This is a non-static inner class, but its fields are compile-time constants, so they can be
	 * read without an FPSL instance. The codes run down from -34816 to -34822.
	 */
	public class FPSL_ERROR
	{
		public static final long ERROR_NOHITS              = -34816;
		public static final long ERROR_DATA_MISMATCH       = -34817;
		public static final long ERROR_NO_DATA             = -34818;
		public static final long ERROR_NOT_IMPLEMENT       = -34819;
		public static final long ERROR_DATA_LENGTH         = -34820;
		public static final long ERROR_NO_ID               = -34821;
		public static final long ERROR_ID_LENGTH           = -34822;
	};

	public class FPSL_SEARCHING_METHOD
	{
		/**
		 * The first four values are single bits (1, 2, 4, 8). The FPSL_ values 18 and 26 to 29
		 * overlap those bits (26 is 16+8+2), so bit tests cannot tell the two groups apart.
		 */
		public static final long eFPSL_COLD_SEARCH                   = 0x00000001;
		public static final long eFPSL_PATTERN_FILTER_SEARCH         = 0x00000002;
		public static final long eFPSL_POSITION_FILTER_SEARCH        = 0x00000004;
		public static final long eFPSL_DATASET_FILTER_SEARCH         = 0x00000008;
		public static final long FPSL_SEARCH								=  18L;
		public static final long FPSL_COLD_SEARCH							=  26L;
		public static final long FPSL_PATTERN_FILTER_SEARCH					=  27L;
		public static final long FPSL_DISTRIBUTE_COLD_SEARCH				=  28L;
		public static final long FPSL_DISTRIBUTE_PATTERN_FILTER_SEARCH		=  29L;
	};
   
	public static final long MAX_DATA_NUMS = 500000;
	public static final long MAX_HITS_NUMS = 1000;

	public static class HitList
	{
		public long JobNo;
		public String ID;
		public long Score;
		public long FPPosition;
		public long DataSet;
	};

	/**
	 * ReadRecords fills this: data holds the Base64-decoded Data text, and Pattern holds the char
	 * of a decimal code.
	 */
	public static class MINUTIA_DATA
	{
		public byte[] data;
		public String ID;
		public long format;
		public char Pattern;
	};

	public native long SetServer(String ip_address, long port);

	public native long Register(String ID, byte[] mdata, long format,
							    long DataSet, char FPPosition);

	public native long Verify(String ID, byte[] mdata, long format,
							  long DataSet, char FPPosition);

	public native long Search(long JobNo, byte[] mdata, long format, long DataSet,
							  char FPPosition, long Method);

	public native long Search(byte[] data, long width, long height, char src_type);

	public native long GetStatus(long JobNo);

	public native String GetHits(long JobNo);

	public native long DeleteRecord(String ID);

	public native long ClearDB();

	public native String GetIDList(String filter);

	public native long GetRecordCount();

	public native String GetRecord(long Index);

	public native long SearchEx(long JobNo, long DataSet, byte[] data,
								long format, long Method, char Pattern);

	public native long DistributeSearch(long JobNo, long Server, long Port,
										long DataSet, long Method,
										byte[] MinutiaData, long Format,
										long MinutiaLen, char Pattern);

	public native String GetRecordByID(String ID);

	public native long DeleteHits(long JobNo);
   
   
	/**
	 * Repeated loadLibrary calls with the same name from one class loader are ignored. A missing
	 * library is only printed, so the native calls fail later when used.
	 */
	public FPSL()
	{
		try
		{
			System.loadLibrary("SPID_FPSL_Java_Dll");
		}
		catch(UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}

	public HitList[] JavaGetHits(long JobNo)
	{
		// Starting empty means a failure before the hits are counted returns a zero-length array.
		HitList [] hl = new HitList[0];
		try
		{
			String strXML;
			strXML = GetHits(JobNo);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(strXML)));
			doc.getDocumentElement().normalize();

			System.out.println("Root element " + doc.getDocumentElement().getNodeName());
			NodeList nodeLst = doc.getElementsByTagName("Hit");
			System.out.println("Information of all hit, nodeList length:" + nodeLst.getLength());

			// The array is sized before the loop, so a throw leaves later slots null. With three
			// Hit elements and the second missing Score, hl[1] keeps ID and JobNo and hl[2] stays
			// null.
			hl = new HitList[nodeLst.getLength()];
			
			for(int s = 0; s < nodeLst.getLength(); s++)
			{

				Node hitNode = nodeLst.item(s);

				if(hitNode.getNodeType() == Node.ELEMENT_NODE)
				{
					hl[s] = new HitList();
					Element hitElement = (Element) hitNode;
					NodeList idTags;
					Element idTag;
					NodeList idChildren;
					String str;

					// The lookup searches all descendants, so item(0) is the first ID in document
					// order. An empty element has no child text, so the next line's item(0) is
					// null and throws.
					idTags = hitElement.getElementsByTagName("ID");
					idTag = (Element) idTags.item(0);
					idChildren = idTag.getChildNodes();
					hl[s].ID = idChildren.item(0).getNodeValue();
					System.out.println("ID : " + (idChildren.item(0)).getNodeValue());

					NodeList jobNoTags = hitElement.getElementsByTagName("JobNo");
					Element jobNoTag = (Element) jobNoTags.item(0);
					NodeList jobNoChildren = jobNoTag.getChildNodes();
					str = jobNoChildren.item(0).getNodeValue();
					// parseLong rejects surrounding whitespace, so text like " 7" stops the whole
					// parse.
					hl[s].JobNo = Long.parseLong(str);
					System.out.println("JobNo : " + (jobNoChildren.item(0)).getNodeValue());

					NodeList scoreTags = hitElement.getElementsByTagName("Score");
					Element scoreTag = (Element) scoreTags.item(0);
					NodeList scoreChildren = scoreTag.getChildNodes();
					str = scoreChildren.item(0).getNodeValue();
					hl[s].Score = Long.parseLong(str);
					System.out.println("Score : " + (scoreChildren.item(0)).getNodeValue());

					NodeList positionTags = hitElement.getElementsByTagName("FPPosition");
					Element positionTag = (Element) positionTags.item(0);
					NodeList positionChildren = positionTag.getChildNodes();
					str = positionChildren.item(0).getNodeValue();
					hl[s].FPPosition = Long.parseLong(str);
					System.out.println("FPPosition : " + (positionChildren.item(0)).getNodeValue());

					NodeList dataSetTags = hitElement.getElementsByTagName("DataSet");
					Element dataSetTag = (Element) dataSetTags.item(0);
					NodeList dataSetChildren = dataSetTag.getChildNodes();
					str = dataSetChildren.item(0).getNodeValue();
					hl[s].DataSet = Long.parseLong(str);
					System.out.println("DataSet : " + (dataSetChildren.item(0)).getNodeValue());
				}
			}
		}
		catch (Exception e)
		{
			 e.printStackTrace();
		}
		return hl;
	}

	public MINUTIA_DATA JavaGetRecord(long IndexNo){
		MINUTIA_DATA[] records = ReadRecords(GetRecord(IndexNo));
		// With no Record elements or unparseable XML, this returns a fresh MINUTIA_DATA with null
		// ID and data, format 0 and Pattern char zero. A first record that fails midway comes back
		// partly filled.
		return records.length > 0 ? records[0] : new MINUTIA_DATA();
	}

	public MINUTIA_DATA[] JavaGetRecordByID(String strID){
		// An empty array means the reply had no Record elements or failed to parse.
		return ReadRecords(GetRecordByID(strID));
	}

	/**
	 * Fills IDList with as many IDs of GetIDList as it has room for and returns the number of IDs.
	 */
	public long JavaGetIDList(String IDFilter, final String[] IDList)
	{
		// The result is the total ID count, not the number written: 5 IDs and a 3-slot array fill
		// 3 slots and return 5. A null IDList with at least one ID throws inside the loop and
		// returns 0.
		long Result=0;
		try
		{
			NodeList nodeLst = ParseXML(GetIDList(IDFilter)).getElementsByTagName("ID");
			for (int s = 0; s < nodeLst.getLength() && s < IDList.length; s++)
				IDList[s] = nodeLst.item(s).getTextContent();
			Result = nodeLst.getLength();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * Parses the XML of GetRecord or GetRecordByID into one MINUTIA_DATA for each Record element.
	 * Any exception is printed and the array built so far is returned.
	 */
	private MINUTIA_DATA[] ReadRecords(String strXML)
	{
		MINUTIA_DATA[] records = new MINUTIA_DATA[0];
		try
		{
			NodeList nodeLst = ParseXML(strXML).getElementsByTagName("Record");
			records = new MINUTIA_DATA[nodeLst.getLength()];
			for (int s = 0; s < records.length; s++)
			{
				Element record = (Element) nodeLst.item(s);
				records[s] = new MINUTIA_DATA();
				// getTextContent joins all descendant text, so an empty element gives "" instead
				// of the null child that makes JavaGetHits throw.
				records[s].ID = record.getElementsByTagName("ID").item(0).getTextContent();
				records[s].format = Long.parseLong(record.getElementsByTagName("Format").item(0).getTextContent());
				// The cast keeps the low 16 bits, so both 65 and 65601 become 'A'.
				records[s].Pattern = (char) Integer.parseInt(record.getElementsByTagName("Pattern").item(0).getTextContent());
				// The basic decoder throws on line breaks or any character outside its alphabet.
				// That leaves this record partly filled and the later slots null.
				records[s].data = Base64.getDecoder().decode(record.getElementsByTagName("Data").item(0).getTextContent());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return records;
	}

	private Document ParseXML(String strXML) throws Exception
	{
		// A new factory is made on each call, so no parser state carries over between calls. A
		// null strXML makes StringReader throw NullPointerException.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// reject DOCTYPE declarations so no external entities are resolved
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// An unsupported setFeature, like a parse error, throws to the caller's catch.
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(strXML)));
	}
}
