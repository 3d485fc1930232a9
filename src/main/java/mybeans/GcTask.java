/*
 * TimerTask that requests garbage collection each time it runs.
 */
package mybeans;

import java.util.TimerTask;

/**
 *定时垃圾收集器
 */
public class GcTask extends TimerTask {

  public GcTask() {
    super();
  }
  public void run(){
    System.gc();
  }
}
