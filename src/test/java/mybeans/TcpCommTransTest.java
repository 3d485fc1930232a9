/*
 * Runs TcpCommTrans against stubs/SmsCenter.java, started as a separate JVM on a free loopback
 * port with login "user". A daemon thread copies every line the centre prints into a queue, so
 * tests can assert what the centre received and in what order. Each client a test creates is
 * recorded and stopped afterwards. The tests cover a command echoed back, a failed login, queued
 * commands saved to unsend.dat and resent on the next start, re-login, and the check that drops
 * keep-alive and acknowledgement lines.
 */
package mybeans;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs TcpCommTrans against the stand-in server stubs/SmsCenter.java started as a child process. */
public class TcpCommTransTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * unsend.dat lies in the working directory, where these tests expect TcpCommTrans to keep its
   * unsent queue. It is deleted before and after each test so no test resends another's leftovers.
   */
  private final File unsend = new File("unsend.dat");
  private final BlockingQueue<String> centreLines = new LinkedBlockingQueue<String>();
  private final List<TcpCommTrans> clients = new ArrayList<TcpCommTrans>();
  private Process centre;
  private int port;

  @Before
  public void startCentre() throws Exception {
    unsend.delete();
    port = freePort();
    centre = centre(port);
  }

  /**
   * Binding port 0 lets the system choose an unused port. The socket is closed so the centre can
   * bind it, and getLocalPort still reports the number after close.
   */
  private static int freePort() throws Exception {
    ServerSocket free = new ServerSocket(0);
    free.close();
    return free.getLocalPort();
  }

  private Process centre(int port) throws Exception {
    // The child's output is read as GBK to match -Dfile.encoding=GBK, so Chinese text the centre
    // prints compares equal. The centre is started from target/classes, which must therefore be
    // built.
    Process centre = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=GBK",
        "-cp", "target/classes", "stubs/SmsCenter.java", String.valueOf(port), "user")
        .redirectErrorStream(true).start();
    final BufferedReader out = new BufferedReader(new InputStreamReader(centre.getInputStream(), "GBK"));
    Thread reader = new Thread() {
      public void run() {
        try {
          for (String line; (line = out.readLine()) != null;) {
            centreLines.add(line);
          }
        } catch (Exception ex) {
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
    // Blocks until the centre reports it is listening, so no client connects before the port is
    // bound.
    assertTrue(nextCentreLine().contains("listening"));
    return centre;
  }

  @After
  public void stopAll() {
    for (TcpCommTrans client : clients) {
      client.stop();
    }
    centre.destroy();
    unsend.delete();
  }

  private String nextCentreLine() throws InterruptedException {
    // Waits up to 30 seconds. A null means the centre printed nothing more, and the test fails
    // instead of hanging.
    String line = centreLines.poll(30, TimeUnit.SECONDS);
    assertNotNull("the stand-in printed nothing", line);
    return line;
  }

  private void awaitCentreLine(String line) throws InterruptedException {
    // Skips earlier lines until an exact match, such as logins printed first. Each skipped line
    // gets its own 30-second wait.
    while (!nextCentreLine().equals(line)) {
    }
  }

  private TcpCommTrans client(String login) {
    TcpCommTrans client = new TcpCommTrans();
    client.setSrvIP("127.0.0.1");
    client.setSrvPort(port);
    client.setLoginStr(login);
    clients.add(client);
    client.start();
    return client;
  }

  private static void awaitReady(TcpTransmit client) throws InterruptedException {
    // Polls every 100 ms for at most 300 tries, about 30 seconds.
    for (int ii = 0; ii < 300 && !client.isReady(); ii++) {
      Thread.sleep(100);
    }
    assertTrue(client.isReady());
  }

  private static void awaitLog(LogEdit log, String text) throws InterruptedException {
    // Gives up after about 10 seconds without failing; callers assert on the log text themselves.
    for (int ii = 0; ii < 100 && !log.jTextArea1.getText().contains(text); ii++) {
      Thread.sleep(100);
    }
  }

  @Test
  public void sendsAndReceivesCommandsThroughTheCentre() throws Exception {
    final TcpCommTrans client = client("user");
    final BlockingQueue<Vector> received = new LinkedBlockingQueue<Vector>();
    client.addCommReceiveListener(new CommReceiveListener() {
      public void CommReceive(CommReceiveEvent event) {
        // The listener runs on the client's receive thread, and the queue hands each received
        // batch to the test thread.
        received.add(client.getRecCommand());
      }
    });
    awaitReady(client);
    assertEquals("user", nextCentreLine());

    TcpCommand comm = new TcpCommand("Deliver");
    comm.addItem(new CommItem("text", "中文短信".getBytes("GBK"), true));
    client.SendCommand(comm);
    String id = comm.getItemValue("commandid");
    // The id is lower-cased and the coded text item is written with ":=" and the hex of its GBK
    // bytes. SendCommand adds a commandid item, which the test reads back from the command
    // afterwards.
    assertEquals("deliver text:=D6D0CEC4B6CCD0C5&commandid=" + id, nextCentreLine());

    Vector back = received.poll(30, TimeUnit.SECONDS);
    assertEquals(1, back.size());
    TcpCommand echo = (TcpCommand) back.get(0);
    assertEquals("deliver", echo.getCommID());
    assertEquals("中文短信", echo.getTrueItemValue("text"));
    // The centre echoes the line unchanged, and the id is found under CommandId, so item names
    // match regardless of case.
    assertEquals(id, echo.getItemValue("CommandId"));
    // The client acknowledges the delivered command with a received line carrying the same id.
    assertEquals("received commandid=" + id, nextCentreLine());
    // Waits past at least one 2-second activetest. recPreCheck drops it, so no second batch
    // reaches the listener.
    Thread.sleep(2500);
    assertNull(received.poll());
  }

  @Test
  public void wrongLoginIsLoggedAndStopReturns() throws Exception {
    LogEdit log = new LogEdit();
    log.setLogPath(tmp.getRoot().getPath() + File.separator);
    TcpCommTrans client = client("intruder");
    client.setLogOut(log);
    assertEquals("intruder", nextCentreLine());
    awaitLog(log, "注册失败");
    assertTrue(log.jTextArea1.getText().contains("【RecThread】注册失败"));
    assertFalse(client.isReady());
    long begin = System.currentTimeMillis();
    client.stop();
    // stop must return within 5 seconds even though the login failed.
    assertTrue(System.currentTimeMillis() - begin < 5000);
  }

  @Test
  public void unsentLinesAreSavedAtStopAndSentByTheNextStart() throws Exception {
    // A second centre on another port is killed under the first client, so it loses its link while
    // the main centre stays up for the resend.
    int mainPort = port;
    port = freePort();
    Process lost = centre(port);
    LogEdit log = new LogEdit();
    log.setLogPath(tmp.getRoot().getPath() + File.separator);
    TcpCommTrans first = client("user");
    first.setLogOut(log);
    awaitReady(first);
    lost.destroy();
    // The receive thread closes the lost connection before it fails to connect again.
    awaitLog(log, "连接服务器失败");
    List<String> lines = new ArrayList<String>();
    for (int ii = 0; ii < 3; ii++) {
      TcpCommand comm = new TcpCommand("queued n=" + ii);
      first.SendCommand(comm);
      // getCommand ends in CRLF; trimmed, it equals both a line in unsend.dat and a line the
      // centre prints.
      lines.add(comm.getCommand().trim());
    }
    first.stop();
    // stop writes the commands still queued to unsend.dat.
    assertTrue(Files.readAllLines(unsend.toPath()).containsAll(lines));

    port = mainPort;
    // A new client on the main port loads unsend.dat, sends each saved line and then removes the
    // file.
    client("user");
    for (String line : lines) {
      awaitCentreLine(line);
    }
    assertFalse(unsend.exists());
  }

  @Test
  public void stopBeforeTheFirstLoginSavesTheQueue() throws Exception {
    // The existing unsend.dat line is loaded into the send queue at start, so with two new
    // commands the queue reaches 3. No centre listens on this port, so nothing is sent.
    Files.write(unsend.toPath(), "old n=0".getBytes());
    port = freePort();
    TcpCommTrans client = client("user");
    TcpCommand first = new TcpCommand("first");
    TcpCommand second = new TcpCommand("second");
    client.SendCommand(first);
    client.SendCommand(second);
    for (int ii = 0; ii < 100 && client.getSndVectorSize() < 3; ii++) {
      Thread.sleep(100);
    }
    assertEquals(3, client.getSndVectorSize());
    client.stop();
    List<String> saved = Files.readAllLines(unsend.toPath());
    // stop saves both the loaded and the new commands even though no login ever happened.
    assertTrue(saved.containsAll(Arrays.asList("old n=0", first.getCommand().trim(), second.getCommand().trim())));
  }

  @Test
  public void reLoginLogsInAgainAndKeepsSending() throws Exception {
    TcpCommTrans client = client("user");
    awaitReady(client);
    assertEquals("user", nextCentreLine());
    // reLogin returns true and the centre sees the login again; a command sent afterwards must
    // still arrive.
    assertTrue(client.reLogin());
    awaitCentreLine("user");
    TcpCommand comm = new TcpCommand("after");
    client.SendCommand(comm);
    awaitCentreLine(comm.getCommand().trim());
  }

  @Test
  public void recPreCheckDropsKeepAliveAndAcknowledgements() {
    TcpCommTrans client = new TcpCommTrans();
    // recPreCheck returns false for lines the client consumes itself, namely keep-alive and
    // acknowledgements, and true for a delivered command.
    assertFalse(client.recPreCheck("activetest"));
    assertFalse(client.recPreCheck("Received CommandId=3"));
    assertTrue(client.recPreCheck("deliver text=hi&CommandId=4"));
  }
}
