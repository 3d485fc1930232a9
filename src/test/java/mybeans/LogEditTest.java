/*
 * Checks LogEdit's panel and its daily file, named log path plus MMdd plus ".log". Each line gets
 * a bracketed timestamp and an optional tag. The param filter decides which tagged lines appear,
 * and the panel is trimmed while the file keeps every line.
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

public class LogEditTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Rebuilds today's file name the same way the tests expect LogEdit to build it.
   */
  private String dayFile(String logPath) throws Exception {
    File file = new File(logPath + new SimpleDateFormat("MMdd").format(new Date()) + ".log");
    return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
  }

  @Test
  public void paramFilterHoldsLinesBackInPanelAndFile() throws Exception {
    String logPath = new File(tmp.getRoot(), "logs").getPath() + File.separator;
    LogEdit log = new LogEdit();
    log.setLogPath(logPath);
    log.setMaxLine(1000);
    // With "a,b&c", the tags "a,b" and "c" pass and "a,x" does not. Here '&' separates the allowed
    // tags while ',' stays part of one tag, and lines without a tag always pass.
    log.setParamFilter("a,b&c");
    assertEquals("a,b&c", log.getParamFilter());
    log.AddLine("a,b", "通过");
    log.AddLine("a,x", "held");
    log.AddLine("c", "second");
    log.AddLine("plain line");

    String panel = log.jTextArea1.getText();
    assertTrue(panel.matches("【\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d】【a,b】：通过\r\n[\\s\\S]*"));
    assertTrue(panel.contains("【c】：second\r\n"));
    assertTrue(panel.endsWith("】：plain line\r\n"));
    assertFalse(panel.contains("held"));
    // The file holds exactly what the panel shows, so a filtered line is not written to the file
    // either.
    assertEquals(panel, dayFile(logPath));
  }

  @Test
  public void displayIsTrimmedPastMaxLinePlusHundred() throws Exception {
    LogEdit log = new LogEdit();
    log.setLogPath(tmp.getRoot().getPath() + File.separator);
    log.setMaxLine(5);
    for (int ii = 0; ii < 105; ii++) {
      log.AddString("line" + ii + "\r\n");
    }
    // 105 lines plus the empty line after the last CRLF give 106. With MaxLine 5, nothing is cut
    // until the count passes MaxLine + 100.
    assertEquals(106, log.jTextArea1.getLineCount());
    log.AddString("last\r\n");
    // One more line crosses that limit and the panel shrinks to at most MaxLine + 1 lines, keeping
    // the newest. The file still begins with line0.
    assertTrue(log.jTextArea1.getLineCount() <= 6);
    assertFalse(log.jTextArea1.getText().contains("line0\r\n"));
    assertTrue(log.jTextArea1.getText().endsWith("line104\r\nlast\r\n"));
    assertTrue(dayFile(log.getLogPath()).startsWith("line0\r\n"));
  }
}
