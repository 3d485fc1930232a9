/*
 * Checks how TcpCommand parses and writes its lines and how CommItem encodes values. A line is a
 * command id followed by '&'-separated key=value items, with the id and keys lower-cased. An item
 * flagged for coding is written as key:= followed by the hex of its bytes in the command's
 * charset, GBK unless another is given.
 */
package mybeans;

import static org.junit.Assert.*;

import org.junit.Test;

public class TcpCommandTest {

  @Test
  public void parsesALineAndWritesItsThreeForms() {
    // The space before '&', the empty item from '&&' and the trailing CRLF are dropped, while
    // spaces inside a value are kept. getCommand adds one CRLF back.
    TcpCommand comm = new TcpCommand("AB &Cd=1&&ef=x y\r\n");
    assertEquals("ab", comm.getCommID());
    assertEquals("1", comm.getItemValue("cd"));
    assertEquals("x y", comm.getItemValue("EF"));
    assertEquals("ab cd=1&ef=x y\r\n", comm.getCommand());
    // getHttpCommand moves the id into a command= item, and getDispCommand leaves out the CRLF.
    assertEquals("command=ab&cd=1&ef=x y\r\n", comm.getHttpCommand());
    assertEquals("ab cd=1&ef=x y", comm.getDispCommand());
    assertEquals("ab\r\n", new TcpCommand("AB").getCommand());
  }

  @Test
  public void addItemReplacesByIdAndDropsEmptyOnes() {
    TcpCommand comm = new TcpCommand("ab a=1&b=2");
    // Adding an id that already exists, in any case, drops the old item and appends the new one,
    // so a moves after b. Items with an empty id or value are ignored.
    comm.addItem(new CommItem("A", "3"));
    comm.addItem(new CommItem("", "4"));
    comm.addItem(new CommItem("c", ""));
    assertEquals("ab b=2&a=3\r\n", comm.getCommand());
    // The copy is independent: clearing the original leaves the copy's items intact. Clear also
    // drops the id, leaving only the CRLF.
    TcpCommand copy = comm.newCopy();
    comm.removeItem("b");
    comm.Clear();
    assertEquals("\r\n", comm.getCommand());
    assertEquals("ab b=2&a=3\r\n", copy.getCommand());
  }

  @Test
  public void typedGettersGiveZeroOnBadText() {
    // Typed getters return 0 for text that does not parse or an item that is missing; 300 is out
    // of byte range, so it also gives 0.
    TcpCommand comm = new TcpCommand("ab n=12&f=1.5&x=abc&big=300&s=abcdef");
    assertEquals(12, comm.getIntItemValue("n"));
    assertEquals(1.5f, comm.getFloatItemValue("f"), 0f);
    assertEquals(0, comm.getIntItemValue("x"));
    assertEquals(0f, comm.getFloatItemValue("x"), 0f);
    assertEquals(0, comm.getByteItemValue("big"));
    assertEquals(0, comm.getIntItemValue("missing"));
    // The length form cuts the value to at most that length and returns shorter values whole.
    assertEquals("abc", comm.getItemValue("s", 3));
    assertEquals("abcdef", comm.getItemValue("s", 10));
  }

  @Test
  public void encodedItemCarriesChineseText() throws Exception {
    TcpCommand comm = new TcpCommand("msg");
    comm.addItem(new CommItem("Text", "中文 & =".getBytes("GBK"), true));
    String line = comm.getCommand();
    assertTrue(line.startsWith("msg text:="));
    TcpCommand back = new TcpCommand(line);
    // Spaces, '&' and '=' survive because the hex form contains none of them. getDispCommand shows
    // the decoded text after ":=".
    assertEquals("中文 & =", back.getTrueItemValue("text"));
    assertEquals("msg text:=中文 & =", back.getDispCommand());
  }

  @Test
  public void nonGbkEncodingIsUsedForItemBytes() throws Exception {
    TcpCommand comm = new TcpCommand("msg", "UTF-8");
    comm.addItem(new CommItem("t", "中文ab".getBytes("UTF-8"), true, "UTF-8"));
    // The length counts bytes of the charset: 中 takes 3 bytes in UTF-8, so 3 yields only that
    // character.
    assertEquals("中", comm.getTrueItemValue("t", 3));
    CommItem plain = new CommItem("p", "中".getBytes("UTF-8"), false, "UTF-8");
    // getTrueParam gives the value's bytes even when the item is not coded.
    assertEquals("E4B8AD", TcpCommand.enCode(plain.getTrueParam()));
  }

  @Test
  public void setNeedDoCodeConvertsOnlyWhenTheFlagChanges() {
    CommItem item = new CommItem("a", "xyz");
    // The stored value is converted only when the flag actually changes, so setting true twice
    // hex-encodes once; 78797A is the hex of xyz.
    item.setNeedDoCode(false);
    assertEquals("a=xyz", item.getItemResult());
    item.setNeedDoCode(true);
    item.setNeedDoCode(true);
    assertEquals("a:=78797A", item.getItemResult());
    item.setNeedDoCode(false);
    assertEquals("a=xyz", item.getItemResult());
  }

  @Test
  public void enCodeAndDeCodeKeepNegativeBytes() {
    byte[] bytes = {0, 15, 127, -128, -1};
    // Each byte is written as two upper-case hex digits of its unsigned value, so -128 gives 80
    // and -1 gives FF.
    assertEquals("000F7F80FF", TcpCommand.enCode(bytes));
    assertArrayEquals(bytes, TcpCommand.deCode("000F7F80FF"));
    // With an odd length the last digit is dropped, so "ABC" gives one byte; null encodes to "".
    assertEquals(1, TcpCommand.deCode("ABC").length);
    assertEquals("", TcpCommand.enCode(null));
  }

  @Test
  public void getNextSepParamWalksToMinusOne() {
    // Pointer holds the start index as an Integer. Each call returns the text up to the separator
    // and moves the index past it, sets -1 after the last part, and then returns "".
    Pointer pos = new Pointer(Integer.valueOf(0));
    assertEquals("a", TcpCommand.getNextSepParam("a,b", pos, ","));
    assertEquals(2, ((Integer) pos.refObj).intValue());
    assertEquals("b", TcpCommand.getNextSepParam("a,b", pos, ","));
    assertEquals(-1, ((Integer) pos.refObj).intValue());
    assertEquals("", TcpCommand.getNextSepParam("a,b", pos, ","));
  }
}
