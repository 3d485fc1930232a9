/*
 * Coordinates one receiving thread and one sending thread for a TCP link. Settings are filled
 * through setters, start() creates both threads once and passes this object to them, and sends and
 * queries are forwarded to them, doing nothing or returning null, 0 or false before start. stop()
 * asks each thread to end and waits up to 20 seconds for it. Receive listeners sit in a
 * copy-on-write Vector, so fireCommReceive walks a snapshot without locking. Helpers save and load
 * line lists as text files and log through an optional LogEdit, and the pre-check hooks are left
 * for subclasses.
 */
package mybeans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 *
 * <p>
 * 本组件驱动接收线程与发送线程进行通信
 * 用户不得直接访问本类中的任何变量,所有操作均应通过接口函数进行
 * </p>
 */


public class TcpTransmit
{
    protected String srvIP = "";
    protected int srvPort = 0;
    protected LogEdit logOut = null;
    protected RecThread recThread = null;
    protected SndThread sndThread = null;
    protected String loginStr = "";  //登陆用户详细信息
    protected String passStr = "";
    protected int maxNumPerSec = 10;  //每秒钟最多发送的数据包数
    protected boolean needAllMsg = true;
    /**
     * Monitor that reLogin waits on; its one-second timeout rechecks readiness even if nothing
     * notifies it.
     */
    private Object wtLock = new Object(); //等待连接锁
    /**
     * Replaced as a whole by the add and remove methods, never changed in place; transient keeps
     * it out of serialization.
     */
    private transient Vector commReceiveListeners;

    /**
     * 等待连接就绪后重新连接服务器
     * @return 等待被中断时返回false
     */
  public boolean reLogin() {
   try
   {
       synchronized(wtLock)  //等待连接就绪
       {
           // Polls isReady() once a second; before start() the send thread is null, so the loop
           // lasts until the link is ready or the wait is interrupted.
           while(!isReady())
           {
               wtLock.wait(1000);
           }
       }
   }
   catch(InterruptedException E)
   {
       return false;
   }
   // Reached only once the send side reports ready; the reconnect itself is done by the receive
   // thread.
   recThread.ReConnect();

   return true;
  }

  /**
   * 返回通信是否已连接
   * @return boolean 连接即true
   */
    public boolean isReady()
    {
        if(sndThread != null)
          return sndThread.isReady();
        else
          return false;
    }

    /**
     * 发送一个字符串命令
     * @param comm String 需要发送的命令,应该是TcpCommand.getCommand()的返回值
     */
    public void SendCommand(String comm)
    {
        if(sndThread != null)
          sndThread.SendCommand(comm);
    }

    /**
     * 启动接收和发送线程,对发送和接收所用的端口和服务器IP在此前设置正确
     */
    public void start()
    {
        // recThread doubles as the started flag, so a second call, even after stop(), creates no
        // new threads.
        if(recThread == null) //仅在第一次时执行
        {
            recThread = new RecThread(this);
            sndThread = new SndThread(this);
            recThread.start();
            sndThread.start();
        }

    }

    /**
     * 返回接收到的命令的Vector列表
     * @return Vector
     */
    public Vector getRecCommand()
    {
        if(recThread != null)
            return recThread.getRecCommand();
        else
            return null;
    }

    /**
     * 停止收发线程,退出程序时调用
     */
    public void stop()
    {
        if(recThread != null)
        {
           recThread.stoprun();  //等待线程主动退出
           try
           {
               // Waiting on the thread object returns as soon as the thread ends, because a
               // finishing thread notifies its own monitor; the 20-second timeout caps the wait,
               // and an interrupt just moves on to the send thread.
               synchronized (recThread)
               {
                   if(recThread.isAlive())
                     recThread.wait(20000);
               }
           }
           catch (InterruptedException ex) {}
        }

        if(sndThread != null)
        {
            // The send thread is stopped second, after the receive thread has ended or its wait
            // has timed out.
            sndThread.stoprun();
            try
            {
                synchronized (sndThread)
                {
                    if(sndThread.isAlive())
                      sndThread.wait(20000);
                }
            }
            catch (InterruptedException ex) {}
        }
    }

    /**
     * Adds the specified listener to receive comm receive events.
     *
     * @param l the listener.
     * @see #removeCommReceiveListener
     * @see mybeans.CommReceiveEvent
     */
   public synchronized void addCommReceiveListener(CommReceiveListener l) {
       // Copy-on-write for avoiding synch on fire
       Vector v = commReceiveListeners == null ? new Vector(2) : (Vector)commReceiveListeners.clone();
       // A listener already registered is not added twice, and the field is replaced only when
       // something changed.
       if (!v.contains(l)) {
           v.addElement(l);
           commReceiveListeners = v;
       }
   }

   /**
    * Removes the specified listener so that it no longer receives
    * comm receive events. If the specified listener was never registered,
    * no action is taken.
    *
    * @param l the listener.
    * @see #addCommReceiveListener
    * @see mybeans.CommReceiveListener
    */
   public synchronized void removeCommReceiveListener(CommReceiveListener l) {
       if (commReceiveListeners != null && commReceiveListeners.contains(l)) {
           Vector v = (Vector) commReceiveListeners.clone();
           v.removeElement(l);
           commReceiveListeners = v;
       }
   }

   /**
    * Fires a Communication receive event.
    *
    * @param e the Communication receive event
    */
   protected void fireCommReceive(CommReceiveEvent e) {

       // Just loop on the listeners
       // No need to do a copy-on-write here
       if (commReceiveListeners != null) {
           // Reading the field once fixes the snapshot, so listeners added or removed during the
           // loop take effect from the next event; an exception from one listener skips the rest.
           Vector listeners = commReceiveListeners;
           int count = listeners.size();
           for (int i = 0; i < count; i++) {
               CommReceiveListener l = (CommReceiveListener) listeners
                       .elementAt(i);
               l.CommReceive(e);
           }
       }
   }


   /**
    * <P>模拟发送检测函数;</P>
    * 每次发送、收到命令之前调用的函数;返回false时放弃此数据包;返回true则正常
    * 由继承它的子类实现;默认为true
    * @param strCommand String 发送或收到的命令
    * @return boolean 是否放弃或应答
    */
   protected boolean sndPreCheck(String strCommand)
   {
       // The default accepts every command; subclasses override these hooks to drop some.
       return true;
   }

   /**
    * <P>模拟接收检测函数;</P>
    * 每次发送、收到命令之前调用的函数;返回false时放弃此数据包;返回true则正常
    * 由继承它的子类实现;默认为true
    * @param strCommand String 发送或收到的命令
    * @return boolean 是否放弃或应答
    */
   protected boolean recPreCheck(String strCommand)
   {
       return true;
   }


   /*********************************************************************************/
   /******************************工具函数*******************************************/
   /*********************************************************************************/

   /**
     * 将字符串向量存入文件中,所有的vector[i]为一行,只能存储文本文件
     * 覆盖同名文件的原有内容,存储后清空向量
     */
    public void saveToFile(String fileName, Vector sVector)
    {
       BufferedWriter p = null;
       try
       {
           FileWriter out = new FileWriter(fileName);
           p = new BufferedWriter(out);

           // Vector's own methods lock on the vector, so holding that lock keeps other threads
           // from adding lines between the write loop and clear(), and no line is cleared
           // unwritten.
           synchronized(sVector)
           {
               for(int ii = 0; ii < sVector.size(); ii++)
               {
                    p.write( (String)sVector.get( ii ) );
                    p.newLine();
               }
               // Reached only if every write succeeded; after an error the vector keeps its lines.
               sVector.clear();
           }

           p.close();
       }
       catch (Exception ex)
       {
           msgOut("存储文件出错：" + ex.getMessage());
           // Closing writes out the lines buffered before the failure.
           try
           {
               if(p != null) p.close();
           }
           catch (Exception e) {}
       }
     }

    /**
     * 从文本文件中读取内容并全部存入向量中
     */

    public Vector loadFromFile(String fileName, boolean autoDelete)
    {
        Vector tmp = new Vector();

        try
        {
           FileReader in = new FileReader(fileName);
           BufferedReader p = new BufferedReader(in);

           synchronized(tmp)
           {
               while(p.ready())
               {
                      tmp.add(p.readLine());
               }
           }

           in.close();
           // The file is deleted only after a complete read.
           if(autoDelete)
           {
               File f = new File(fileName);
               f.delete();
           }

           return tmp;
        }
        catch(FileNotFoundException ex)
        {
            return tmp;  //无此文件
        }
        catch(Exception ex)
        {
            msgOut("读取文件出错：" + ex.getMessage());
            return tmp;
        }
     }


   /**
    * 向日志组件输出一正常命令消息
    * @param strMsg String  输出的消息
    */
    protected void msgOut( String strMsg)
    {
        msgOut(strMsg, true);
    }

   /**
    * 向日志组件输出一条消息
    * @param strMsg String  消息
    * @param needDetail boolean  是否此消息需要详细记录
    */
    protected void msgOut( String strMsg, boolean needDetail)
    {
    	// Empty messages are dropped; a null message throws.
    	if(strMsg.compareTo("") == 0) return;

        // Logs only when a LogEdit is set, and messages with needDetail false only while
        // needAllMsg is true; each entry gets the 【TcpTransmit】 prefix.
        if(logOut != null)
            if(isNeedAllMsg() || needDetail)
                logOut.AddLine("【TcpTransmit】" + strMsg);
    }

    public LogEdit getLogOut()
    {
        return logOut;
    }


    public String getSrvIP()
    {
        return srvIP;
    }


    public int getSrvPort()
    {
        return srvPort;
    }


    public void setLogOut( LogEdit logOut )
    {
        this.logOut = logOut;
    }


    public void setSrvIP( String srvIP )
    {
        this.srvIP = srvIP;
    }


    public void setSrvPort( int srvPort )
    {
        this.srvPort = srvPort;
    }

    public String getLoginStr()
    {
        return loginStr;
    }

    public void setLoginStr( String loginStr )
    {
        this.loginStr = loginStr;
    }

    public String getPassStr()
    {
        return passStr;
    }
    public void setPassStr( String passStr )
    {
        this.passStr = passStr;
    }

    public int getMaxNumPerSec()
    {
        return maxNumPerSec;
    }

    public void setMaxNumPerSec( int maxNumPerSec )
    {
        this.maxNumPerSec = maxNumPerSec;
    }

    public boolean isNeedAllMsg() {
        return needAllMsg;
    }

    public void setNeedAll(boolean needAllMsg) {
        this.needAllMsg = needAllMsg;
    }
    public int getSndVectorSize()
    {
        // Reports 0 before start() has created the send thread.
        if(sndThread != null)
            return sndThread.getSndVectorSize();
        else
            return 0;
    }



} //endof class
