/*
 * Represents one query or setting item as text: id=param, or id:=param when the param is kept
 * encoded by TcpCommand.enCode. Items are built from parts, from raw bytes, or by parsing such a
 * string with initItem. getItemResult turns an item back into that form. getTrueParam recovers the
 * raw bytes either by decoding or by converting the text with strEnc, and setNeedDoCode switches
 * between the two forms.
 */
package mybeans;

import java.io.UnsupportedEncodingException;

public class CommItem {
  String itemID = "";
  String itemParam = "";
  boolean needDoCode = false;
  /**
   * Charset used to convert between param text and bytes when the param is not encoded.
   */
  String strEnc = "GBK";

  public CommItem(){
  }
  /**
   *构建查询项目或设置项目
   *@param itemID 逻辑名称
   *@param itemParam 物理名称或值，若itemID为空，则itemParam代表整个语句
   **/
  public CommItem(String itemID,String itemParam) {
    this.itemID = itemID.trim().toLowerCase();
    // Unlike the other constructors, this one does not trim the param.
    this.itemParam = itemParam;
  }
  /**
   *构建查询项目或设置项目
   *@param itemID 逻辑名称
   *@param itemParam 物理名称或值，若itemID为空，则itemParam代表整个语句
   *@param needDoCode 值是否是转义后的
   **/
  public CommItem(String itemID,String itemParam,boolean needDoCode) {
    this.itemID = itemID.trim().toLowerCase();
    this.itemParam = itemParam.trim();
    this.needDoCode = needDoCode;
  }
  /**
   *构建查询项目或设置项目
   *@param itemID 逻辑名称
   *@param itemParam 物理名称的值，若itemID为空，则itemParam代表整个语句
   *@param needDoCode 值是否转义
   **/
  public CommItem(String itemID,byte[] itemParam,boolean needDoCode) {
    this.itemID = itemID.trim().toLowerCase();
    // With needDoCode the bytes are encoded by TcpCommand.enCode. Otherwise they are decoded with
    // strEnc, falling back to the platform default charset if strEnc is unsupported. Either result
    // is then trimmed.
    if (needDoCode){
      this.itemParam = TcpCommand.enCode(itemParam);
    }
    else{
      try{
        this.itemParam = new String(itemParam,strEnc);
      }
      catch(UnsupportedEncodingException ex){
        this.itemParam = new String(itemParam);
      }
    }
    this.itemParam = this.itemParam.trim();
    this.needDoCode = needDoCode;
  }

  public CommItem(String itemID,byte[] itemParam,boolean needDoCode,String strEnc) {
    this.itemID = itemID.trim().toLowerCase();
    // strEnc is set before the conversion so the given charset applies to these bytes.
    this.strEnc = strEnc;
    if (needDoCode){
      this.itemParam = TcpCommand.enCode(itemParam);
    }
    else{
      try{
        this.itemParam = new String(itemParam,strEnc);
      }
      catch(UnsupportedEncodingException ex){
        this.itemParam = new String(itemParam);
      }
    }
    this.itemParam = this.itemParam.trim();
    this.needDoCode = needDoCode;
  }
  /**
   *查询项目或设置项目
   *@param strItem 一个查询或设置字符串，strItem前不应带&字符
   **/
  public CommItem(String strItem) {
    initItem(strItem);
  }
  /**
   *构建新的对象
   * @return CommItem
   */
  public CommItem newCopy(){
    // All fields are immutable strings or primitives, so sharing them yields an independent copy.
    CommItem rc = new CommItem();
    rc.itemID = itemID;
    rc.itemParam = itemParam;
    rc.needDoCode = needDoCode;
    rc.strEnc = strEnc;
    return rc;
  }
  /**
   *获取通讯格式查询项目或设置项目
   **/
  public String getItemResult(){
    String strResult = "";

    // ":=" marks an encoded param: ID "name" with param "abc" gives "name:=abc".
    if (needDoCode){
      strResult = itemID + ":=" + itemParam;
    }
    else{
      strResult = itemID + "=" + itemParam;
    }
    return strResult;
  }
  /**
   *获取通讯格式查询项目或设置项目
   **/
  public String getDispItemResult(){
    String strResult = "";

    if (needDoCode){
      try{
        // Shows the decoded param text instead of its encoded form.
        strResult = itemID + ":=" + new String(getTrueParam(),strEnc);
      }
      catch(UnsupportedEncodingException ex){
        strResult = itemID + ":=" + new String(getTrueParam());
      }
    }
    else{
      strResult = itemID + "=" + itemParam;
    }
    // An item with empty ID and empty param yields "" rather than "=" or ":=".
    return (strResult.compareTo("=") ==0||strResult.compareTo(":=") == 0)?"":strResult;
  }
  /**
   *把查询或设置字符串值装入对应的变量
   *@param strItem 一个查询或设置字符串，strItem前不应带&字符
   **/
  public void initItem(String strItem){
    strItem = strItem.trim();
    // A single leading '&' is dropped, so "&a=1" and "a=1" parse the same.
    if (strItem.length()>0 && strItem.charAt(0) == '&'){
      strItem = strItem.substring(1);
    }
    int pos = strItem.indexOf('=');
    // With no '=', the whole trimmed string becomes the ID without lowercasing, and needDoCode
    // keeps its current value.
    if (pos < 0){
      itemID = strItem;
      itemParam = "";
    }
    else if (pos == 0){
      // A leading '=' gives an empty ID, and the rest becomes the whole param text.
      itemID = "";
      if (strItem.length() > 1){
        itemParam = strItem.substring(1);
      }
      else{
        itemParam = "";
      }
    }
    else if (strItem.charAt(pos-1) == ':'){
      // A ':' just before the first '=' marks an encoded param: "Key:=ab" gives ID "key", param
      // "ab" and needDoCode true.
      needDoCode = true;
      itemID = strItem.substring(0,pos-1).toLowerCase();
      if (strItem.length() > pos+1){
        itemParam = strItem.substring(pos+1);
      }
      else{
        itemParam = "";
      }
    }
    else{
      // Plain form: "Key=ab" gives ID "key" and param "ab"; text after '=' is not trimmed.
      needDoCode = false;
      itemID = strItem.substring(0,pos).toLowerCase();
      if (strItem.length() > pos+1){
        itemParam = strItem.substring(pos+1);
      }
      else{
        itemParam = "";
      }
    }
  }
  /**
   *获取项目ID
   **/
  public String getItemID() {
    return itemID;
  }
  public void setItemID(String itemID) {
    this.itemID = itemID.toLowerCase();
  }
  /**
   *获取项目参数
   **/
  public String getItemParam() {
    return itemParam;
  }
  public void setItemParam(String itemParam) {
    this.itemParam = itemParam;
  }
  /**
   *获取项目的原始数值，即去掉所有转义字符后的数值
   **/
  public byte[] getTrueParam(){
    // Encoded text is decoded; plain text is converted with strEnc by TcpCommand.getBytes.
    if (needDoCode){
      return TcpCommand.deCode(itemParam);
    }
    else{
      return TcpCommand.getBytes(itemParam,strEnc);
    }
  }

  public boolean isNeedDoCode() {
    return needDoCode;
  }
  public void setNeedDoCode(boolean needDoCode) {
    // The param is converted only when the flag changes, so getTrueParam keeps its bytes.
    if (needDoCode && !this.needDoCode){
      itemParam = TcpCommand.enCode(getTrueParam());
    }
    else if (!needDoCode && this.needDoCode){
      try{
        itemParam = new String(getTrueParam(),strEnc);
      }
      catch(UnsupportedEncodingException ex){
        itemParam = new String(getTrueParam());
      }
    }
    this.needDoCode = needDoCode;
  }
}
