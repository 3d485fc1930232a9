/*
 * The library's one example: a client window that joins the beans as a caller does.
 * Start the stand-in centre first (see README), then from the root after the build:
 *
 *   java -Dfile.encoding=GBK -cp target/classes example/Client.java
 *
 * Settings are read from example/client.cfg. A line typed into the field is sent as a
 * TcpCommand; commands that come back are shown in the log panel.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import mybeans.CfgMaker;
import mybeans.CommReceiveEvent;
import mybeans.CommReceiveListener;
import mybeans.ExitDialog;
import mybeans.GcTask;
import mybeans.LogEdit;
import mybeans.TcpCommTrans;
import mybeans.TcpCommand;

public class Client {
  public static void main(String[] args) throws Exception {
    CfgMaker cfg = new CfgMaker("example/client.cfg");
    final LogEdit log = new LogEdit();
    log.setLogPath(cfg.getValue("LogPath"));
    log.setMaxLine(Integer.parseInt(cfg.getValue("MaxLine")));

    final TcpCommTrans trans = new TcpCommTrans();
    trans.setSrvIP(cfg.getValue("SrvIP"));
    trans.setSrvPort(Integer.parseInt(cfg.getValue("SrvPort")));
    trans.setLoginStr(cfg.getValue("LoginStr"));
    trans.setLogOut(log);
    trans.addCommReceiveListener(new CommReceiveListener() {
      public void CommReceive(CommReceiveEvent event) {
        Vector comms = trans.getRecCommand();
        for (int ii = 0; ii < comms.size(); ii++) {
          log.AddLine(((TcpCommand) comms.get(ii)).getDispCommand());
        }
      }
    });
    trans.start();
    new Timer(true).schedule(new GcTask(), 60000, 60000);

    final JTextField input = new JTextField();
    input.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = input.getText();
        if (text.length() > 0) {
          trans.SendCommand(new TcpCommand(text));
          input.setText("");
        }
      }
    });

    final JFrame frame = new JFrame("mybeans client");
    frame.getContentPane().add(log, BorderLayout.CENTER);
    frame.getContentPane().add(input, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ExitDialog dialog = new ExitDialog(frame);
        dialog.setVisible(true);
        if (dialog.isSure()) {
          trans.stop();
          System.exit(0);
        }
      }
    });
    frame.setSize(640, 480);
    frame.setVisible(true);
  }
}
