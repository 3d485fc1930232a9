/*
 * Confirmation dialog, modal by default, that shows a message with confirm and cancel buttons and
 * centers itself over its owner frame. Each button's adapter calls a handler that records the
 * choice in bSure and hides the dialog. Callers therefore show the dialog and then read isSure.
 * Closing it any other way leaves bSure unchanged, which is false unless a button set it earlier.
 */
package mybeans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExitDialog extends JDialog {
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Result read by isSure: true after confirm, false after cancel.
   */
  private boolean bSure = false;
  private String strMsg = "确认要退出系统吗？";
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton jButton2 = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButton1 = new JButton();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Construct the dialog
   */
  public ExitDialog(Frame frame) {
    // Uses a fixed title, the default message and modal mode.
    this(frame, "退出确认",true);
  }
  public ExitDialog(Frame frame,String title,String msg,boolean modal) {
    super(frame, title, modal);
    strMsg = msg;
    try {
      // jbInit and pack run before centering so that getPreferredSize reflects the laid-out
      // content.
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    Point loc = frame.getLocation();
    Dimension frmSize = frame.getSize();
    Dimension dlgSize= getPreferredSize();
    // Centers on the owner: a 800x600 frame at (100,50) with a 240x200 dialog gives (380,250). The
    // frame must not be null, because its location and size are read.
    this.setLocation((frmSize.width-dlgSize.width)/2+loc.x,(frmSize.height-dlgSize.height)/2+loc.y);
  }
  
  public ExitDialog(Frame frame, String title, boolean modal) {
    this(frame,title,"确认要退出系统吗？",modal);
  }
  /**
   * Component initialization
   *
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception  {
    this.getContentPane().setLayout(borderLayout2);
    jPanel3.setLayout(borderLayout1);
    jPanel1.setMinimumSize(new Dimension(60, 60));
    jPanel1.setOpaque(true);
    jPanel1.setPreferredSize(new Dimension(60, 60));
    jPanel1.setLayout(gridBagLayout1);
    jButton2.setFont(new Font("Dialog", Font.PLAIN, 16));
    jButton2.setText("取消");
    jButton2.addActionListener(new ExitDialog_jButton2_actionAdapter(this));
    jButton2.addActionListener(new ExitDialog_jButton2_actionAdapter(this));
    jButton1.setFont(new Font("Dialog", Font.PLAIN, 16));
    jButton1.setText("确定");
    jButton1.addActionListener(new ExitDialog_jButton1_actionAdapter(this));
    jButton1.addActionListener(new ExitDialog_jButton1_actionAdapter(this));
    jLabel1.setFont(new Font("Dialog", Font.PLAIN, 16));
    // The label shows strMsg, which the constructor sets before jbInit runs.
    jLabel1.setText(strMsg);
    jPanel2.setLayout(gridBagLayout2);
    jPanel2.setPreferredSize(new Dimension(60, 60));
    jPanel3.setMinimumSize(new Dimension(240, 160));
    jPanel3.setPreferredSize(new Dimension(240, 160));
    // Cancel is in grid column 1 and confirm in column 0, so confirm appears on the left.
    jPanel1.add(jButton2,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE,
                               new Insets(0, 16, 20, 40), 0, 0));
    jPanel1.add(jButton1,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE,
                               new Insets(0, 40, 20, 16), 0, 0));
    jPanel3.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.SOUTH,
                                       GridBagConstraints.NONE,
                                       new Insets(20, 40, 20, 40), 0, 0));
    jPanel3.add(jPanel1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel3, BorderLayout.CENTER);
  }
  /**
   * Records confirmation and hides the dialog, which ends a modal show.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    bSure = true;
    hide();
  }

  void jButton2_actionPerformed(ActionEvent e) {
    bSure = false;
    hide();
  }
  public boolean isSure() {
    return bSure;
  }
}
