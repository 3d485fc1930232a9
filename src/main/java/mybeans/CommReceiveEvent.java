/*
 * Event whose only content is its source, passed to CommReceiveListener.CommReceive.
 */
package mybeans;

import java.util.EventObject;

public class CommReceiveEvent extends EventObject{
  public CommReceiveEvent(Object source) {
    super(source);
  }
}
