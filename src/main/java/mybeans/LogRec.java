/*
 * Appends timestamped lines to a per-day log file whose name is logPath followed by a month-day
 * stamp. AddLine formats a line and passes it to AddString, which, under the object lock, calls
 * CheckLogFile to open or roll the file before writing and flushing. The open file and its writer
 * are shared state. On a write or open error both are cleared, so the next call tries to reopen.
 */
package mybeans;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LogRec{
	private String logPath="";
	private File logFile=null;
	private FileWriter logWriter=null;
	private int maxLine;

	public LogRec() {
	}

	/**
	 * Creates missing directories. logPath is prefixed to file names exactly as given, so it needs
	 * a trailing separator for logs to land inside the directory.
	 */
	public void setLogPath(String aLogPath) {
		File tmpFile = new File(aLogPath);
		if (!tmpFile.isDirectory()) {
			if (tmpFile.mkdirs()) {
				logFile = tmpFile;
			}
		}
		logPath = aLogPath;
	}

	public String getLogPath() {
		return logPath;
	}
	public void setMaxLine(int maxs) {
		maxLine=maxs;
	}
	public int getMaxLine() {
		return maxLine;
	}
	public void AddLine(String strLine){
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date now = new Date();
			String dateString="【" + formatter.format(now) + "】：";
			strLine=dateString + strLine;
			if(strLine.length()<2 || strLine.substring(strLine.length()-2).compareTo("\r\n")!=0) {
				AddString(strLine + "\r\n");
			}else{
				AddString(strLine);
			}
		}catch(Exception e){
		}
	}
	// 写日志
	public void AddString(String strMsg) {
		synchronized (this) {
			CheckLogFile();
			if (logWriter != null) {
				try {
					logWriter.write(strMsg);
					logWriter.flush();
				}catch(IOException ioe) {
					try {
						logWriter.close();
					}catch(IOException ex) {}
					logWriter=null;
					logFile=null;
				}
			}
		}
	}
	protected boolean CheckLogFile() {
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
		Date now = new Date();
		String strFileName = logPath + formatter.format(now) + ".log";
		// On first open, a same-named file last modified in the current year is appended to, and
		// one from an earlier year is overwritten.
		if (logFile == null) {
			logWriter = null;
			logFile = new File(strFileName);
			try {
				if (logFile.exists()) {
					GregorianCalendar logCalendar=null;
					GregorianCalendar fileCalendar=null;
					logCalendar=new GregorianCalendar();
					logCalendar.setTime(now);
					fileCalendar=new GregorianCalendar();
					fileCalendar.setTime(new Date(logFile.lastModified()));
					if (logCalendar.get(Calendar.YEAR)==fileCalendar.get(Calendar.YEAR)) {
						logWriter = new FileWriter(strFileName, true);
					}else {
						logWriter = new FileWriter(logFile);
					}
				}else {
					logFile.createNewFile();
					logWriter = new FileWriter(logFile);
				}
			}catch(IOException ioe) {
				logWriter=null;
				logFile=null;
			}
		}else {
			// A changed name means the day has rolled over, so the old writer is closed and the
			// new file is opened without append.
			if(strFileName.compareTo(logFile.toString())!=0) {
				logFile = new File(strFileName);
				try {
					logFile.createNewFile();
					if (logWriter != null) {
						logWriter.close();
					}
					logWriter=new FileWriter(logFile);
				}catch(IOException ioe) {
					try {
						if (logWriter != null) {
							logWriter.close();
						}
					}catch(IOException ex) {}
					logWriter=null;
					logFile=null;
				}

			}
		}
		return true;
	}

}
