/*
 * Listener interface; implementers get a CommReceiveEvent through CommReceive.
 */
package mybeans;

import java.util.EventListener;

public interface CommReceiveListener extends EventListener{
  public void CommReceive(CommReceiveEvent event);

}
