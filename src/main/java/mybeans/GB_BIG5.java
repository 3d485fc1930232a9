/*
 * Converts strings between GB and BIG5, as the method comments describe, using lookup table files
 * with configurable names. BIG5ToGB and GBToBIG5 open the matching table and pass it to
 * ChangeEncode. ChangeEncode replaces each two-byte character of the source with two bytes from
 * the table and closes the stream.
 */
package mybeans;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GB_BIG5 {
  private String GBToBIG5FileName = "GBToBIG5.txt";
  private String BIG5ToGBFileName = "BIG5ToGB.txt";

  public GB_BIG5() {
  }
  /**
   *获取GB到BIG5的对照表的文件名称
   * @return String
   */
  public String getGBToBIG5FileName() {
    return GBToBIG5FileName;
  }
  /**
   *设置GB到BIG5的对照表的文件名称
   * @param GBToBIG5FileName String
   */
  public void setGBToBIG5FileName(String GBToBIG5FileName) {
    this.GBToBIG5FileName = GBToBIG5FileName;
  }
  /**
   *设置BIG5到GB的对照表的文件名称
   * @param BIG5ToGBFileName String
   */
  public void setBIG5ToGBFileName(String BIG5ToGBFileName) {
    this.BIG5ToGBFileName = BIG5ToGBFileName;
  }
  /**
   *获取BIG5到GB的对照表的文件名称
   * @return String
   */
  public String getBIG5ToGBFileName() {
    return BIG5ToGBFileName;
  }
  /**
   *将一个BIG5字符串转换成GB字符串
   *@param strSrc 源字符串
   **/
  public String BIG5ToGB(String strSrc) throws FileNotFoundException,IOException{
    FileInputStream input = new FileInputStream(BIG5ToGBFileName);
    return ChangeEncode(input,strSrc);
  }
  /**
   *将一个GB字符串转换成BIG5字符串
   *@param strSrc 源字符串
   **/
  public String GBToBIG5(String strSrc) throws FileNotFoundException,IOException{
    FileInputStream input = new FileInputStream(GBToBIG5FileName);
    return ChangeEncode(input,strSrc);
  }
  /**
   *将一个字符串从一种字符编码变换到另一种字符编码
   *@param input 对照表的输入文件流(文件顺序必须正确)
   *@param strSrc 源字符串
   **/
  private String ChangeEncode(FileInputStream input,String strSrc) throws IOException{
    // Source bytes come from the platform default charset, and the result is decoded with that
    // same charset.
    byte bsrc[] = strSrc.getBytes();
    byte buf[] = new byte[100*1024];
    int bb;
    int bHigh=0,bLow=0;
    int nPos;
    String strResult = "";

    // The table is read once into a 100 KB buffer.
    input.read(buf);
    for (int ii=0;ii<bsrc.length;ii++){
      if (bsrc[ii] < 0){
        // Turns a negative byte into its unsigned value; for example, byte -80 becomes 0xB0.
        bb = (bsrc[ii] & 0x7F)+0x80;
      }
      else{
        bb = bsrc[ii];
      }
      // A byte of 0x80 or more starts a pair, and the next byte completes it whatever its value.
      if (bb < 0x80 || bHigh != 0){
        if (bHigh != 0){
          bLow = bb;
          nPos = (bHigh<<8);
          // Two table bytes per entry: high 0xB0 and low 0xA1 give 2*(0xB0A1-0xA0A0)=8194. A
          // negative offset makes the whole result empty.
          nPos = 2*(nPos+bLow-0xA0A0);
          if (nPos < 0){
            input.close();
            return "";
          }
          bsrc[ii-1] = buf[nPos];
          bsrc[ii] = buf[nPos+1];
        }
        bHigh = 0;
        bLow = 0;
      }
      else{
        bHigh = bb;
      }
    }
    input.close();
    return new String(bsrc);
  }
  
}
