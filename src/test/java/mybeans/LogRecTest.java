/*
 * Checks that LogRec appends each line to today's MMdd.log under its path, creating the directory.
 * Each line is prefixed by a 19-character timestamp in 【】 and ends with exactly one CRLF, whether
 * or not the caller already supplied one.
 */
package mybeans;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogRecTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void linesLandInTheDayFileWithOneCrLfEach() throws Exception {
    String logPath = new File(tmp.getRoot(), "rec").getPath() + File.separator;
    LogRec rec = new LogRec();
    rec.setLogPath(logPath);
    rec.AddLine("第一行");
    rec.AddLine("second\r\n");

    File file = new File(logPath + new SimpleDateFormat("MMdd").format(new Date()) + ".log");
    String text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    assertTrue(text.matches("【[\\d. :]{19}】：第一行\r\n【[\\d. :]{19}】：second\r\n"));
  }
}
