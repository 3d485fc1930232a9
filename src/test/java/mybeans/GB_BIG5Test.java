/*
 * Converts text between GB and BIG5 through GB_BIG5's table files. The tests cover a round trip, a
 * character below the table that yields an empty result, and a missing table file that throws.
 */
package mybeans;

import static org.junit.Assert.*;

import java.io.FileNotFoundException;

import org.junit.Test;

public class GB_BIG5Test {

  @Test
  public void convertsBothWaysThroughTheTableFiles() throws Exception {
    GB_BIG5 conv = new GB_BIG5();
    String big5 = conv.GBToBIG5("a中国人!");
    // ASCII bytes pass through unchanged around the converted characters.
    byte[] expected = {'a', (byte) 0xA4, (byte) 0xA4, (byte) 0xB0, (byte) 0xEA, (byte) 0xA4, 0x48, '!'};
    assertArrayEquals(expected, big5.getBytes());
    assertEquals("a中国人!", conv.BIG5ToGB(new String(expected, "GBK")));
  }

  @Test
  public void leadByteBelowTableGivesEmptyString() throws Exception {
    assertEquals("", new GB_BIG5().GBToBIG5("x丂"));
  }

  @Test(expected = FileNotFoundException.class)
  public void missingTableFileThrows() throws Exception {
    GB_BIG5 conv = new GB_BIG5();
    conv.setBIG5ToGBFileName("no-such-table.txt");
    conv.BIG5ToGB("x");
  }
}
