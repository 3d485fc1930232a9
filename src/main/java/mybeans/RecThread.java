/*
 * Receiving side of a line-based TCP link. The thread connects, logs in, then reads
 * CRLF-terminated commands and queues the ones accepted by the owner's recPreCheck, which
 * getRecCommand later drains. A successful login hands the socket and its writer to the owner's
 * send thread, so both threads share one connection. End of stream, read failures and timeouts all
 * lead back to connect, which retries until login succeeds or exitSign is set.
 */
package mybeans;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

public class RecThread extends Thread{
	private boolean exitSign = false;
	protected Socket so = null;
	protected BufferedReader in=null;
	protected BufferedWriter out=null;
	protected TcpTransmit tcpTrans=null;
	private Vector commVector = new Vector();
	private boolean isrecon = false; //重新连接

	public RecThread(TcpTransmit aTcpTrans){
		tcpTrans = aTcpTrans;
	}

	/**
	 * Closing the streams makes a blocked readLine throw. isrecon tells run to reconnect at once,
	 * skipping the log message and the one-second pause.
	 */
	protected void ReConnect(){
		isrecon = true;
		try{
			if(in!=null){
				in.close();
			}
			if(out!=null){
				out.close();
			}
			if(so!=null){
				so.close();
			}
			so = null;
		}catch(IOException e){}
	}
	protected void stoprun(){
		exitSign = true;
		interrupt(); //震醒sleep中的线程
		try{
			if (so != null) {
				so.close();
			}
		}catch(IOException e){}
	}
	public void run(){
		String strCommand="";

		if(connect() == false){
			return;
		}
		while(exitSign == false){
			try{
				msgOut("等待数据",false);
				// A null return means the server closed the stream. An IOException, including the
				// read timeout, also leads to a reconnect.
				strCommand=in.readLine();
				if(strCommand != null){
					msgOut("接收到指令：" + strCommand,false);
					if (tcpTrans.recPreCheck(strCommand)){
						synchronized (commVector) {
							commVector.add(strCommand);
						}
						tcpTrans.fireCommReceive(new CommReceiveEvent(tcpTrans));
					}
				}else{
					msgOut("与短信中心Socket连接中止，重试");
					try{
						sleep(1000);
					}catch(InterruptedException ex){
						break;
					}
					if (connect() == false) {
						break;
					}
				}
			}catch(IOException e){
				if(!isrecon){
					msgOut("Socket连接被中断：" + e.toString());
					try{
						sleep(1000);
					}catch(InterruptedException ex){
						break;
					}
				}
				isrecon = false;
				connect();
			}catch(Exception e) {
				msgOut("未捕获异常：" + e);
				try{
					sleep(1000);
				}catch(InterruptedException ex){
					break;
				}
			}
		}
		try{
			if(so!=null){
				so.close();
			}
		}catch(Exception ex){}
		// Wakes any threads waiting on this object for the receiver to finish.
		synchronized(this){
			notifyAll();
		}
	}
	protected Vector getRecCommand() {
		Vector rc=new Vector();
		synchronized(commVector) {
			rc.addAll(commVector);
			commVector.clear();
		}
		return rc;
	}
	protected void msgOut(String strMsg) {
		msgOut(strMsg, true);
	}
	protected void msgOut(String strMsg,boolean needDetail) {
		if (strMsg.compareTo("") == 0) {
			return;
		}
		if (tcpTrans.getLogOut() != null){
			if (needDetail || tcpTrans.isNeedAllMsg()) {
				tcpTrans.getLogOut().AddLine("【RecThread】" + strMsg);
			}
		}
	}
	/**
	 * A null reply makes connect retry after ten seconds. A reply other than the pass string
	 * closes the connection and sets exitSign, so connect returns false and run ends.
	 */
	protected boolean login() throws IOException{
		String strResult="";

		out.write(tcpTrans.getLoginStr() + "\r\n");
		out.flush();
		strResult=in.readLine();
		if (strResult == null) {
			msgOut("连接服务器失败IP=" + tcpTrans.getSrvIP() + "，端口=" + tcpTrans.getSrvPort());
			try {
				sleep(10000);
			}catch(InterruptedException ex) {
				exitSign=true;
			}
			return false;
		}else if(strResult.compareTo(tcpTrans.getPassStr())==0){
			msgOut("注册成功");
			tcpTrans.sndThread.connected(out,so);
			return true;
		}else{
			msgOut("注册失败");
			out.close();
			in.close();
			so.close();
			exitSign=true;
			return false;
		}
	}
	/**
	 * Loops until login succeeds or exitSign is set. Each failed socket attempt waits ten seconds,
	 * and an interrupt during that wait stops the thread.
	 */
	protected boolean connect(){
		while(exitSign==false){
			try{
				if(so!=null){
					so.close();
				}
				msgOut("正在连接服务器IP=" + tcpTrans.getSrvIP() + "，端口=" + tcpTrans.getSrvPort());
				so=new Socket(tcpTrans.getSrvIP(),tcpTrans.getSrvPort());
				try {
					so.setReceiveBufferSize(so.getReceiveBufferSize() * 2);
					so.setSendBufferSize(so.getSendBufferSize() * 2);
					// A read that stays idle for 3 × 60000 ms (three minutes) throws a timeout,
					// which run treats as a broken link.
					so.setSoTimeout(3 * 60000);
				}catch(SocketException e) {
					msgOut("设置Tcp超时失败" + e.toString());
				}
				in=new BufferedReader(new InputStreamReader(so.getInputStream()));
				out=new BufferedWriter(new OutputStreamWriter(so.getOutputStream()));
				if (login()) {
					return true;
				}
			}catch(IOException e){
				msgOut("连接服务器失败IP=" + tcpTrans.getSrvIP() + "，端口=" + tcpTrans.getSrvPort() + ",Error=" + e.toString());
				try{
					sleep(10000);
				}catch(InterruptedException ex){
					exitSign=true;
					return false;
				}
			}
		}
		return false;
	}
}
