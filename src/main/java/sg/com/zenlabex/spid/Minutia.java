package sg.com.zenlabex.spid;

public class Minutia {
	/**
	 * Template, quality and pattern are static and shared by all instances, while FingerNumber is
	 * per-object, so two Minutia objects always report the same template.
	 */
	public static byte[] Minu;	//指纹模板	
	public static char Quality; 	//指纹质量
	public static char Pattern; 	//指纹类型
	public int FingerNumber; //指纹ID，表示本指纹属于哪个指
}
