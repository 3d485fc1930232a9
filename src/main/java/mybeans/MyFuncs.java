/*
 * Static string helpers for repeating text and fixing numbers to a width.
 */
package mybeans;

public class MyFuncs{
	public static String dupStr(String src,int count) {
		String str = "";

		for(int ii=0;ii<count;ii++){
			str = str + src;
		}
		return str;
	}
	/**
	 * Left-pads with zeros or keeps only the leftmost characters: 42 with count 5 gives "00042",
	 * and 12345 with count 3 gives "123".
	 */
	public static String getSizeStr(long num,int count) {
		String str=String.valueOf(num);

		if(str.length()>=count) {
			return str.substring(0,count);
		}else {
			return dupStr("0", count - str.length()) + str;
		}
	}
	public static String getSizeStr(int num,int count) {
		String str=String.valueOf(num);

		if(str.length()>=count) {
			return str.substring(0,count);
		}else {
			return dupStr("0", count - str.length()) + str;
		}
	}
}
