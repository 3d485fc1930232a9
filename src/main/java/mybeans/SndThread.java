/*
 * Sending side of the link. Commands queued by SendCommand are written one per line to the writer
 * that connected supplies after each login. The queue starts with commands reloaded from
 * unsend.dat and is saved back there when the thread stops. The thread waits on outLock while it
 * has no writer and on the queue while it is empty; connected notifies both, taking outLock before
 * the queue lock. On a write failure the command goes back to the front of the queue and the
 * thread waits for a new writer.
 */
package mybeans;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.Vector;

public class SndThread extends Thread{
	private boolean exitSign = false;
	protected BufferedWriter out=null;
	protected TcpTransmit tcpTrans=null;
	private Object outLock=new Object();
	private Object loadLock=new Object();
	private LogEdit logOut;
	private Vector commVector = new Vector();
	private boolean ready = false;
	protected Socket so = null;

	public SndThread(TcpTransmit aTcpTrans){
		tcpTrans = aTcpTrans;
	}

	protected void stoprun(){
		exitSign = true;
		interrupt();	// 唤醒sleep中线程
		try{
			if(out!=null){
				out.close();
			}
		}catch(IOException e){}
	}

	protected void msgOut(String strMsg){
		msgOut(strMsg,true);
	}
	protected void msgOut(String strMsg,boolean needDetail) {
		if (strMsg.compareTo("") == 0) {
			return;
		}
		if (tcpTrans.getLogOut() != null){
			if(needDetail || tcpTrans.isNeedAllMsg()) {
				tcpTrans.getLogOut().AddLine("【SndThread】" + strMsg);
			}
		}
	}
	public void run(){
		String strCommand="";
		int count = 0;
		Date oldTime = new Date();

		msgOut("服务启动...");
		commVector.addAll(tcpTrans.loadFromFile("unsend.dat", true));
		synchronized (outLock) {
			try {
				if (exitSign == false && out == null) {
					outLock.wait();
				}
			}catch(InterruptedException ex) {
				// stoprun has set exitSign: the loop is skipped and the queue is saved below.
			}
		}
		while(exitSign==false){
			try{
				synchronized (commVector) {
					// ready is true only while the thread is parked here waiting for work or a
					// writer. isReady combines it with an empty queue.
					if (commVector.size() == 0 || out == null) {
						ready = true;
						commVector.wait();
						ready = false;
					}
					if (commVector.size() == 0 || out == null) {
						continue;
					}else if(commVector.size()>0){
						count++;
						Date curTime = new Date();
						// Rate limit per one-second window. With maxNumPerSec 10, an eleventh send
						// 300 ms after the window opened sleeps 700 ms, then starts a new window
						// with the count at 1. The sleep holds the queue lock, so SendCommand
						// callers block meanwhile.
						if (count > tcpTrans.maxNumPerSec) {
							if (curTime.getTime() - oldTime.getTime() < 1000) {
								Thread.sleep(1000 - (curTime.getTime() - oldTime.getTime()));
							}
							oldTime = curTime;
							count = 1;
						}
						strCommand = (String) commVector.firstElement();
						commVector.remove(strCommand);
					}
				}
				msgOut("发送：" + strCommand,false);
				try {
					if (tcpTrans.sndPreCheck(strCommand)) {
						out.write(strCommand + "\r\n");
						out.flush();
					}
				}catch(SocketException e) {
					msgOut("发送时网路中断，原因" + e.toString());
					synchronized(commVector) {
						commVector.add(0, strCommand);
					}
					synchronized(outLock) {
						try{
							if (out != null) {
								out.close();
							}
						} catch (IOException ex) {}
						out = null;
						ready = true;
						if (exitSign == false) {
							outLock.wait();
						}
						ready = false;
					}
				}catch(IOException e) {
					msgOut("发送时网路中断，原因" + e.toString());
					synchronized(commVector) {
						commVector.add(0, strCommand);
					}
					synchronized (outLock) {
						try {
							if (out != null) {
								out.close();
							}
							if (so != null) {
								so.close();
							}
						} catch (IOException ex) {
						}
						out = null;
						so = null;
						// Waits until connected installs a writer or the thread is told to stop.
						while (exitSign == false && out == null) {
							ready = true;
							outLock.wait();
							ready = false;
						}
					}
				}
			}catch(InterruptedException e){
				break;
			}catch(IllegalMonitorStateException e){
				msgOut("同步异常：" + e.toString());
				break;
			}catch(IllegalArgumentException e){
				msgOut("超时异常：" + e.toString());
				continue;
			}catch(Exception e) {
				msgOut("未捕获异常：" + e);
				try{
					sleep(1000);
				}catch(InterruptedException ex){
					break;
				}
			}
		}

		// save
		synchronized(commVector) {
			// Unsent commands, including any put back after a failed write, are kept for the next
			// start.
			tcpTrans.saveToFile("unsend.dat", commVector);
		}
		msgOut("MO Sock服务中止");
		synchronized(this){
			notifyAll();
		}
	}
	protected void SendCommand(String comm) {
		synchronized(commVector) {
			commVector.add(comm);
			commVector.notify();
		}
	}
	protected int getSndVectorSize() {
		int size;
		synchronized (commVector) {
			size=commVector.size();
		}
		return size;
	}

	protected void connected(BufferedWriter out,Socket so) {
		synchronized (outLock) {
			try{
				if (this.out != null) {
					this.out.close();
				}
			}catch(IOException e){}
			this.out = out;
			this.so=so;
			outLock.notify();
			synchronized(commVector) {
				commVector.notify();
			}
		}
	}

	public boolean isReady() {
		return ready && getSndVectorSize() == 0;
	}
}
