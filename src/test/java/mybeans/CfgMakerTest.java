/*
 * Checks that CfgMaker writes one key=value line per entry and reads the file back to the same
 * values. Backslashes and line breaks are stored escaped and restored on reading. The booleans
 * true and false are stored as 1 and 0.
 */
package mybeans;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CfgMakerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writtenValuesReadBackInOrder() throws Exception {
    File file = new File(tmp.getRoot(), "a.cfg");
    CfgMaker cfg = new CfgMaker();
    assertNull(cfg.Init(file.getPath()));
    cfg.setValue("Path", "C:\\dir\r\nnext");
    cfg.setValue("On", true);
    cfg.setValue("Off", false);
    // Setting an existing key again replaces its value in place, so Path stays first in the file
    // rather than moving after On and Off.
    cfg.setValue("Path", "C:\\dir\r\nnext\\");
    assertNull(cfg.WriteData());

    assertEquals(Arrays.asList("Path=C:\\\\dir\\r\\nnext\\\\", "On=1", "Off=0"),
        Files.readAllLines(file.toPath()));
    CfgMaker back = new CfgMaker(file.getPath());
    assertEquals("C:\\dir\r\nnext\\", back.getValue("Path"));
    assertEquals("1", back.getValue("On"));
    assertEquals("0", back.getValue("Off"));
  }

  @Test
  public void splitsAtFirstEqualsAndMissingFileHasNoValues() throws Exception {
    File file = new File(tmp.getRoot(), "b.cfg");
    FileWriter out = new FileWriter(file);
    out.write("a=b=c\r\nno equals\r\n");
    out.close();
    CfgMaker cfg = new CfgMaker(file.getPath());
    // Only the first '=' splits key from value, so "a=b=c" gives "b=c". A line without '=' yields
    // no key, and a missing file gives null values rather than an exception.
    assertEquals("b=c", cfg.getValue("a"));
    assertNull(cfg.getValue("no equals"));
    assertNull(new CfgMaker(new File(tmp.getRoot(), "none.cfg").getPath()).getValue("a"));
  }
}
