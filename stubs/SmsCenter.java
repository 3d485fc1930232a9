/*
 * Stand-in for the SMS centre that TcpTransmit logs in to. The real server is not part of
 * mybeans and cannot be had; this one speaks the same lines over loopback.
 *
 *   java -Dfile.encoding=GBK -cp target/classes stubs/SmsCenter.java PORT LOGIN [PASS]
 *
 * It serves one client at a time. The first line is the login, answered with PASS (default
 * "Pass") when it equals LOGIN, else with "Fail" and the connection is closed. It prints the
 * login line and every non-empty line after it. A command other than "received" that has a
 * CommandId is answered with "Received CommandId=<id>" and then sent back unchanged, as a
 * command the centre delivers. While a client is logged in it gets "activetest" every 2 seconds.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import mybeans.TcpCommand;

public class SmsCenter {
  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    String pass = args.length > 2 ? args[2] : "Pass";
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("SmsCenter listening on " + server.getInetAddress().getHostAddress() + ":" + port);
    while (true) {
      Socket so = server.accept();
      try {
        serve(so, args[1], pass);
      }
      catch (IOException ex) {
        System.out.println("connection ended: " + ex);
      }
      so.close();
    }
  }

  static void serve(Socket so, String login, String pass) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream()));
    final Writer out = new OutputStreamWriter(so.getOutputStream());
    String line = in.readLine();
    System.out.println(line);
    if (!login.equals(line)) {
      writeLine(out, "Fail");
      return;
    }
    writeLine(out, pass);
    Thread keepAlive = new Thread() {
      public void run() {
        try {
          while (true) {
            sleep(2000);
            writeLine(out, "activetest");
          }
        }
        catch (Exception ex) {
        }
      }
    };
    keepAlive.setDaemon(true);
    keepAlive.start();
    try {
      while ((line = in.readLine()) != null) {
        if (line.length() == 0) {
          continue;
        }
        System.out.println(line);
        TcpCommand comm = new TcpCommand(line);
        String commandId = comm.getItemValue("CommandId");
        if (comm.getCommID().compareTo("received") != 0 && commandId.length() > 0) {
          writeLine(out, "Received CommandId=" + commandId);
          writeLine(out, line);
        }
      }
    }
    finally {
      keepAlive.interrupt();
    }
  }

  static void writeLine(Writer out, String line) throws IOException {
    synchronized (out) {
      out.write(line + "\r\n");
      out.flush();
    }
  }
}
