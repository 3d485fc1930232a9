/*
 * Running GcTask once lets the collector clear an object held only weakly.
 */
package mybeans;

import static org.junit.Assert.*;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class GcTaskTest {

  @Test
  public void runLetsAWeaklyHeldObjectBeCollected() {
    WeakReference ref = new WeakReference(new Object());
    new GcTask().run();
    assertNull(ref.get());
  }
}
