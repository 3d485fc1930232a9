/*
 * Forwards action events from the dialog's cancel button to ExitDialog.jButton2_actionPerformed,
 * which records false and hides the dialog.
 */
package mybeans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitDialog_jButton2_actionAdapter implements ActionListener {
  ExitDialog adaptee;

  ExitDialog_jButton2_actionAdapter(ExitDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
