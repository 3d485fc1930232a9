/*
 * getSizeStr zero-pads to the width but keeps only the leading digits of longer numbers, so 12345
 * at width 3 gives 123. dupStr repeats a string.
 */
package mybeans;

import static org.junit.Assert.*;

import org.junit.Test;

public class MyFuncsTest {

  @Test
  public void getSizeStrPadsWithZerosAndCutsLongerNumbers() {
    assertEquals("007", MyFuncs.getSizeStr(7, 3));
    assertEquals("123", MyFuncs.getSizeStr(12345, 3));
    assertEquals("0000000042", MyFuncs.getSizeStr(42L, 10));
    assertEquals("987", MyFuncs.getSizeStr(98765432109L, 3));
    assertEquals("ababab", MyFuncs.dupStr("ab", 3));
  }
}
