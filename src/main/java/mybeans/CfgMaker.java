/*
 * Keeps a name=value configuration file in memory as an ordered list of pairs, loaded by the
 * file-name constructor or Init and saved with WriteData. ReadData stores each value exactly as
 * read from the file. The public setValue methods escape backslash, CR and LF so every value fits
 * on one line, and getValue reverses that escaping. Only ReadData and WriteData touch the file.
 */
package mybeans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class CfgMaker {
    /**
     *  Cfg配置项成员
     **/
    protected class CfgMember{
      public String valueName= "";
      /**
       * Holds the escaped form of the value, as it appears after '=' in the file.
       */
      public String value= "";
      public CfgMember(String vn,String v){
        valueName = vn;
        value = v;
      }
    }

    private String fileName = "";
    /**
     * Ordered CfgMember entries; each name appears once because setValue updates an existing entry
     * instead of adding another.
     */
    private Vector members = new Vector();

    public CfgMaker() {
    }
    /**
     *构造函数，直接从文件中加载配置
     *@param fileName 配置文件名，全路径或相对路径
     **/
    public CfgMaker(String fileName) throws IOException{
      this.fileName = fileName;
      // A missing file leaves the list empty with no exception; other read errors reach the
      // caller.
      ReadData();
    }
    /**
     *加载配置文件
     *@param fileName 配置文件名，全路径或相对路径
     **/
    public String Init(String fileName){
      // Returns null on success or the IOException message; entries already loaded stay, and names
      // read again get the new values.
      this.fileName = fileName;
      try{
        ReadData();
      }
      catch(IOException ex){
        return ex.getMessage();
      }
      return null;
    }
    /**
     *把配置内容保存到原文件
     **/
    public String WriteData(){
      BufferedWriter cfgWriter = null;
      try{
        // Append is false, so the file is rewritten with only the current entries; lines that had
        // no '=' when read are lost. With no file name set, the open fails and the error message
        // is returned.
        cfgWriter = new BufferedWriter(new FileWriter(fileName,false));
        CfgMember mm = null;
        for (int ii=0;ii<members.size();ii++){
          mm = (CfgMember)members.get(ii);
          cfgWriter.write(mm.valueName + "=" + mm.value);
          cfgWriter.newLine();
        }
        cfgWriter.flush();
      }
      catch(IOException ex){
        return ex.getMessage();
      }
      finally{
        try{
          if (cfgWriter != null){
            cfgWriter.close();
          }
        }
        catch(IOException ex){}
      }
      return null;
    }
    /**
     *读取配置内容
     **/
    protected void ReadData() throws IOException{
      BufferedReader cfgReader = null;
      String str = "";
      int pos;
      CfgMember member = null;
      try{
        cfgReader = new BufferedReader(new FileReader(fileName));
      }
      catch(FileNotFoundException ex){
        return;
      }
      pos = 0;
      while (cfgReader.ready()){
        str = cfgReader.readLine();
        if (str == null){
          break;
        }
        // Splits at the first '=', so "k=a=b" gives name "k" and value "a=b"; lines without '='
        // are skipped. needChg is false because file text is already escaped, and a repeated name
        // overwrites the earlier value but keeps its first position.
        pos = str.indexOf('=');
        if (pos >= 0){
          setValue(str.substring(0,pos),str.substring(pos+1),false);
        }
      }
      cfgReader.close();
    }
    /**
     *查找配置项
     *@param name 配置项的名称
     **/
    protected CfgMember findMember(String name){
      CfgMember mm = null;
      for (int ii=0;ii<members.size();ii++){
        mm = (CfgMember)members.get(ii);
        // Exact, case-sensitive match; the first match wins.
        if (mm.valueName.compareTo(name) == 0){
          return mm;
        }
      }
      return null;
    }
/**
     *设置配置项为字符串型数值
     *@param valueName 配置项名称
     *@param value 配置值
     **/
    public void setValue(String valueName,String value){
      setValue(valueName,value,true);
    }
    /**
     *设置配置项为布尔型数值
     *@param valueName 配置项名称
     *@param value 配置值
     **/
    public void setValue(String valueName,boolean value){
      // Booleans are stored as "1" or "0" through the escaping overload.
      if (value){
        setValue(valueName,"1");
      }
      else{
        setValue(valueName,"0");
      }
    }
    /**
     *设置配置项为字符串型数值
     *@param valueName 配置项名称
     *@param value 配置值
     *@param needChg 是否转义
     **/
    protected void setValue(String valueName,String value,boolean needChg){
      String newValue = value;

      // Backslashes are doubled so that a literal backslash followed by n comes back from getValue
      // as those two characters, not as a newline.
      if (needChg){
        newValue = "";
        for (int ii=0;ii<value.length();ii++){
          char cc = value.charAt(ii);
          if (cc == '\\'){
            newValue += "\\\\";
          }
          else if (cc == '\r'){
            newValue += "\\r";
          }
          else if (cc == '\n'){
            newValue += "\\n";
          }
          else{
            newValue += cc;
          }
        }
      }
      // Updates in place when the name exists, otherwise appends to the end.
      CfgMember mm = findMember(valueName);
      if (mm != null){
        mm.value = newValue;
      }
      else{
        members.add(new CfgMember(valueName,newValue));
      }
    }
    /**
     *获取配置字符串型数值
     *@param valueName 配置项名称
     **/
    public String getValue(String valueName){
       CfgMember mm = findMember(valueName);
       if (mm != null){
         char cc='\0',cc1='\0';
         String newValue = "";
         for (int ii=0;ii<mm.value.length();ii++){
           cc = mm.value.charAt(ii);
           // cc1 is the next character, or NUL at the end, so a trailing lone backslash is copied
           // as is.
           if (ii+1 < mm.value.length()){
             cc1 = mm.value.charAt(ii+1);
           }
           else{
             cc1 = '\0';
           }
           // Only backslash-backslash, backslash-r and backslash-n are decoded, and ii++ consumes
           // both characters; a backslash before anything else is copied unchanged.
           if (cc == '\\'){
             if (cc1 == '\\'){
               newValue += "\\";
               ii++;
             }
             else if (cc1 == 'r'){
               newValue += "\r";
               ii++;
             }
             else if (cc1 == 'n'){
               newValue += "\n";
               ii++;
             }
             else{
               newValue += cc;
             }
           }
           else{
             newValue += cc;
           }
         }
         return newValue;
       }
       else{
         return null;
       }
    }
  }
