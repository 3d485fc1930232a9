/*
 * Checks that ExitDialog places itself in the middle of its owner frame and keeps the modal flag
 * it was given. Its two buttons set isSure to true or false and hide the dialog.
 */
package mybeans;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JFrame;

import org.junit.Test;

public class ExitDialogTest {

  @Test
  public void okAndCancelSetIsSureAndDialogIsCentred() throws Exception {
    final Frame frame = new JFrame();
    frame.setBounds(100, 50, 800, 600);
    // Without a window manager X11 may move the window back to 0,0, so the location the
    // constructor asks for is recorded.
    final Point[] asked = new Point[1];
    final ExitDialog dialog = new ExitDialog(frame, "退出", "确认？", false) {
      public void setLocation(int x, int y) {
        asked[0] = new Point(x, y);
        super.setLocation(x, y);
      }
    };
    assertFalse(dialog.isModal());
    // With the frame at x=100 and 800 wide, a 200-wide dialog would be asked to go to (800 - 200)
    // / 2 + 100 = 400.
    assertEquals((800 - dialog.getWidth()) / 2 + 100, asked[0].x);
    assertEquals((600 - dialog.getHeight()) / 2 + 50, asked[0].y);

    // The clicks run on the event thread through invokeAndWait, so the asserts see the state after
    // each handler has finished. The dialog is not modal, so setVisible does not block there.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        dialog.setVisible(true);
        dialog.jButton1.doClick();
      }
    });
    assertTrue(dialog.isSure());
    assertFalse(dialog.isVisible());
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        dialog.setVisible(true);
        dialog.jButton2.doClick();
      }
    });
    // jButton2 clears the answer even after jButton1 had set it in the earlier click.
    assertFalse(dialog.isSure());
    dialog.dispose();
    frame.dispose();
  }
}
