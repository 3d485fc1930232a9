/*
 * Swing panel that shows a scrolling, read-only log and copies every appended string to a daily
 * file. AddLine adds a timestamp and, in its two-argument form, a parameter tag. It drops entries
 * the parameter filter rejects, makes sure the line ends in CRLF and passes the text to AddString.
 * AddString calls CheckLogFile to open or switch the day's file, writes and flushes, trims old
 * lines from the text area and appends. The filter is a set of '&'-separated alternatives, each
 * holding comma-separated fields.
 */
package mybeans;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class LogEdit extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JTextArea jTextArea1 = new JTextArea();
  private String logPath = "";
  /**
   * Filter alternatives; starts with a single empty entry until setParamFilter replaces the list.
   */
  private Vector paramVector = new Vector();
  private File logFile = null;
  private FileWriter logWriter = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Line limit for the text area; it stays 0 until set, so trimming begins once more than 100
   * lines are shown.
   */
  private int maxLine;

  public LogEdit() {
    paramVector.add("");
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jTextArea1.setToolTipText("");
    jTextArea1.setEditable(false);
    this.setToolTipText("");
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextArea1, null);
  }
  /**
   *设置Log文件的路径
   * @param logPath String
   */
  public void setLogPath(String logPath) {
    // logPath is used as a plain file-name prefix, so it needs a trailing separator for the files
    // to land inside the directory. When a new directory is created, logFile holds the directory
    // path, so the next CheckLogFile sees a different name and opens the day's file.
    File tmpFile = new File(logPath);
    if (!tmpFile.isDirectory()){
      if (tmpFile.mkdirs()){
        logFile = tmpFile;
      }
    }
    this.logPath = logPath;
  }
  /**
   *获取Log文件的路径
   **/
  public String getLogPath() {
    return logPath;
  }
  /**
   *设置最大行数
   * @param maxLine int
   */
  public void setMaxLine(int maxLine) {
    this.maxLine = maxLine;
  }
  /**
   *获取最大行数
   **/
  public int getMaxLine() {
    return maxLine;
  }
  /**
   *根据参数、当前时间和日志内容，向编辑框添加一行。
   ＊@param params 用户自定义的参数，可根据paramFilter的设置控制是否显示
   ＊@param strLine 日志内容
   ＊@see setParamFilter
   */
  public void AddLine(String params,String strLine) {
    if (strLine == null){
      return;
    }
    // An entry is dropped when no filter alternative accepts its params.
    if (!checkParam(params)){
      return;
    }
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");
    Date now = new Date();
    String dateString = "【" + formatter.format(now) + "】【" + params + "】：";
    strLine = dateString + strLine;
    // A line already ending in CRLF is kept as is; any other line gets CRLF appended.
    if (strLine.length() >= 2 && strLine.substring(strLine.length()-2).compareTo("\r\n")==0){
      AddString(strLine);
    }
    else{
      AddString(strLine + "\r\n");
    }
  }
  /**
   *根据当前时间和日志内容，向编辑框添加一行，编辑框不再进行参数过滤
   ＊@param strLine 日志内容
   */
  public void AddLine(String strLine) {
    if (strLine == null){
      return;
    }
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");
    Date now = new Date();
    String dateString = "【" + formatter.format(now) + "】：";
    strLine = dateString + strLine;
    if (strLine.length() >= 2 && strLine.substring(strLine.length()-2).compareTo("\r\n")==0){
      AddString(strLine);
    }
    else{
      AddString(strLine + "\r\n");
    }
  }
  /**
   *直接向编辑框添加字符串内容
   * @param strMsg String
   */
  public void AddString(String strMsg) {
    // Locks on the text area so that file writes, trimming and appending from several threads do
    // not interleave.
    synchronized (jTextArea1){
      if (strMsg == null){
        return;
      }
      CheckLogFile();
      if (logWriter != null){
        try{
          logWriter.write(strMsg);
          logWriter.flush();
        }
        catch(IOException ioe){
          try{
            logWriter.close();
          }
          catch(IOException ex){}
          logWriter = null;
          logFile = null;
        }
      }
      if (jTextArea1.getLineCount()>maxLine+100){
        int len = jTextArea1.getLineCount() - maxLine;
        int desize = 0;
        try{
          desize = jTextArea1.getLineEndOffset(len);
        }
        catch(BadLocationException be){
          desize = 0;
        }
        if (desize > 0){
          jTextArea1.replaceRange("",0,desize);
        }
      }
      // The caret moves to the end so that replaceSelection appends instead of overwriting.
      int len = jTextArea1.getText().length();
      jTextArea1.select(len,len);
      jTextArea1.replaceSelection(strMsg);
    }
  }
  /**
   *检查Log文件操作是否正常，本函数每次添加日志均执行，所以可能导致速度变慢
   **/
  protected boolean CheckLogFile(){
    SimpleDateFormat formatter = new SimpleDateFormat ("MMdd");
    Date now = new Date();
    // Path prefix plus month and day gives one file per calendar day, and the same name recurs
    // each year.
    String strFileName = logPath+formatter.format(now)+".log";


    // With no file open, an existing file last modified in the current year is appended to, and
    // one from an earlier year is overwritten.
    if (logFile == null){
      logWriter = null;
      logFile = new File(strFileName);
      try{
        if (logFile.exists()){
          GregorianCalendar logCalendar = null;
          GregorianCalendar fileCalendar = null;
          logCalendar = new GregorianCalendar();
          logCalendar.setTime(now);
          fileCalendar = new GregorianCalendar();
          fileCalendar.setTime(new Date(logFile.lastModified()));
          if (logCalendar.get(Calendar.YEAR)==fileCalendar.get(Calendar.YEAR)){
            logWriter = new FileWriter(strFileName,true);
          }
          else{
            logWriter = new FileWriter(logFile);
          }
        }
        else{
          logFile.createNewFile();
          logWriter = new FileWriter(logFile);
        }
      }
      catch(IOException ioe){
        logWriter = null;
        logFile = null;
      }
    }
    else if (strFileName.compareTo(logFile.toString()) != 0){
      // Day changed: the new day's file is opened without append, so any earlier content in it is
      // replaced.
      logFile = new File(strFileName);
      try{
        logFile.createNewFile();
        if (logWriter != null){
          logWriter.close();
        }
        logWriter = new FileWriter(logFile);
      }
      catch(IOException ioe){
        try{
          if (logWriter != null){
            logWriter.close();
          }
        }
        catch(IOException ex){}
        logWriter = null;
        logFile = null;
      }
    }
    // Always true; a failure shows only as logWriter and logFile being null.
    return true;
  }
  
  /**
   *获取当前参数过滤条件
   **/
  public String getParamFilter() {
    String paramFilter = "";
    synchronized (paramVector){
      for (int ii=0;ii<paramVector.size();ii++){
        // Joins the alternatives with '&', the separator setParamFilter splits on.
        paramFilter += paramVector.get(ii)+"&";
      }
    }
    if (paramFilter.length()>0){
      paramFilter = paramFilter.substring(0,paramFilter.length()-1);
    }
    return paramFilter;
  }
  /**
   *按设置的过滤条件检查参数
   *@param param 参数
   **/
  private boolean checkParam(String param){
    // A null param counts as empty; it passes if any alternative matches.
    if (param == null){
      param = "";
    }
    synchronized (paramVector){
      for (int ii=0;ii<paramVector.size();ii++){
        if (compParam((String)paramVector.get(ii),param)){
          return true;
        }
      }
    }
    return false;
  }
  /**
   *按设置的过滤条件检查参数
   *@param paramFilter 参数过滤条件
   *@param param 参数
   **/
  private boolean compParam(String paramFilter,String param){
    String param1 = "";
    String param2 = "";
    // A trailing comma is added so that the last param field is read like the others.
    if (param.length()>0 && param.charAt(param.length()-1) != ','){
      param += ',';
    }
    Pointer pos1 = new Pointer(new Integer(0));
    Pointer pos2 = new Pointer(new Integer(0));
    do{
      param1 = TcpCommand.getNextSepParam(paramFilter,pos1,",");
      param2 = TcpCommand.getNextSepParam(param,pos2,",").trim();
      // Fields are compared by position, and an empty filter field matches anything. The loop
      // depends only on pos1, so once pos1 is -1 any remaining param fields go unchecked.
      if (param1.compareTo("") != 0 && param1.compareTo(param2) != 0){
        return false;
      }
    }
    while (((Integer)pos1.refObj).intValue() != -1);
    return true;
  }
  /**
   *设置参数过滤条件
   *@param paramFilter 参数过滤条件
   **/
  public void setParamFilter(String paramFilter) {
    String param = "";
    synchronized (paramVector){
      // Clears the old alternatives; each '&'-separated piece, empty ones included, becomes one
      // entry.
      paramVector.clear();
      Pointer pos = new Pointer(new Integer(0));
      do{
        param = TcpCommand.getNextSepParam(paramFilter,pos,"&");
        paramVector.add(param);
      }
      while (((Integer)pos.refObj).intValue() != -1);
    }
  }
}
