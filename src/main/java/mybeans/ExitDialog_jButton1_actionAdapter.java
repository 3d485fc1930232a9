/*
 * Forwards action events from the dialog's confirm button to ExitDialog.jButton1_actionPerformed,
 * which records true and hides the dialog.
 */
package mybeans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitDialog_jButton1_actionAdapter implements ActionListener {
  ExitDialog adaptee;

  ExitDialog_jButton1_actionAdapter(ExitDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
