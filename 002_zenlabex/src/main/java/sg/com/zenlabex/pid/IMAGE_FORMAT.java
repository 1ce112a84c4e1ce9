package sg.com.zenlabex.pid;

/**
 * Format codes passed as the format arguments of necnist; 9 matches IMAGE_WSQ in AnsiNist.
 */
public class IMAGE_FORMAT
{
	public static final int IMAGE_RAW		= 0;
	public static final int IMAGE_RMP		= 1;
	public static final int IMAGE_WSQ		= 9;
};
