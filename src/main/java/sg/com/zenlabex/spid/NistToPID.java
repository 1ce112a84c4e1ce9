package sg.com.zenlabex.spid;

/**
 * Field names and the order of the ten fingers must stay as they are if the native code fills
 * these arrays by name.
 */
public class NistToPID {	
	public byte[] thumbNail; 	//提取人脸照片
	public byte[] FMP5Minu01; 	//1指右手拇指模板（FMP5）
	public byte[] FMP5Minu02; 	//2指右手食指模板（FMP5）
	public byte[] FMP5Minu03; 	//3指右手中指模板（FMP5）
	public byte[] FMP5Minu04; 	//4指右手名指模板（FMP5）
	public byte[] FMP5Minu05; 	//5指右手小指模板（FMP5）
	public byte[] FMP5Minu06; 	//6指左手拇指模板（FMP5）
	public byte[] FMP5Minu07; 	//7指左手食指模板（FMP5）
	public byte[] FMP5Minu08; 	//8指左手中指模板（FMP5）
	public byte[] FMP5Minu09; 	//9指左手名指模板（FMP5） 
	public byte[] FMP5Minu10; 	//10指左手小指模板（FMP5） 
	public byte[] PC1Minu01; 	//1指右手拇指模板（PC1） 
	public byte[] PC1Minu02; 	//2指右手食指模板（PC1） 
	public byte[] PC1Minu03; 	//3指右手中指模板（PC1） 
	public byte[] PC1Minu04; 	//4指右手名指模板（PC1）
	public byte[] PC1Minu05; 	//5指右手小指模板（PC1） 
	public byte[] PC1Minu06; 	//6指左手拇指模板（PC1） 
	public byte[] PC1Minu07; 	//7指左手食指模板（PC1） 
	public byte[] PC1Minu08; 	//8指左手中指模板（PC1） 
	public byte[] PC1Minu09; 	//9指左手名指模板（PC1） 
	public byte[] PC1Minu10; 	//10指左手小指模板（PC1） 
	/**
	 * Quality, pattern and count arrays hold one byte per finger, in the same ten-finger order as
	 * the template fields.
	 */
	public byte[] FMP5Quality; 	//十指FMP5模板质量--组成一个char型数组
	public byte[] FMP5Pattern; 	//十指FMP5模板分类--组成一个char型数组
	public byte[] FMP5MinuCount;//十指FMP5模板特征点个数--组成一个char型数组
	public byte[] PC1Quality; 	//十指PC1模板质量
	public byte[] PC1Pattern; 	//十指PC1模板分类
	public byte[] PC1MinuCount; //十指PC1模板特征点个数
	
	public native long javaNistToThumbNail(byte[] nistBuf,int nistLen);
	/**
	 * Takes an int length, so the NIST buffer size must fit in an int.
	 */
	public native long javaNistToPID(byte[] nistBuf,int nistLen);

    static {
        System.loadLibrary("SPID_Java");
    }

}
