package mybeans;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

public class ExitDialogTest {

  @Test
  public void okAndCancelSetIsSureAndDialogIsCentred() throws Exception {
    final Frame frame = new JFrame();
    frame.setBounds(100, 50, 800, 600);
    final ExitDialog dialog = new ExitDialog(frame, "退出", "确认？", false);
    assertFalse(dialog.isModal());
    assertEquals((800 - dialog.getWidth()) / 2 + 100, dialog.getX());
    assertEquals((600 - dialog.getHeight()) / 2 + 50, dialog.getY());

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
    assertFalse(dialog.isSure());
    dialog.dispose();
    frame.dispose();
  }
}
