/*
 * Command-level layer over TcpTransmit that numbers outgoing commands, acknowledges incoming ones
 * and converts received lines to TcpCommand objects.
 */
package mybeans;

import java.util.Vector;

public class TcpCommTrans extends TcpTransmit{
	/**
	 * Static, so every instance shares one numbering sequence.
	 */
	private static long commandid = 0L;

	public TcpCommTrans() {
		passStr = "Pass";
	}
	public void SendCommand(TcpCommand comm) {
		if(comm.getCommID().compareTo("received")!=0){
			commandid++;
			comm.addItem(new CommItem("CommandId","" + commandid));
		}
		super.SendCommand(comm.getCommand());
	}

	public int getMaxNumPerSec() {
		return maxNumPerSec/2;
	}
	/**
	 * Stores the value doubled: setting 5 keeps 10, and the getter halves it back.
	 */
	public void setMaxNumPerSec(int maxNumPerSec) {
		this.maxNumPerSec = maxNumPerSec*2;
	}
	public Vector getRecCommand() {
		Vector rc = super.getRecCommand();
		for (int ii = 0; ii < rc.size(); ii++) {
			rc.set(ii, new TcpCommand((String)rc.get(ii)));
		}
		return rc;
	}

	protected boolean recPreCheck(String strCommand) {
		String commid = "";
		TcpCommand comm = new TcpCommand(strCommand);

		commid = comm.getItemValue("CommandId");
		// Commands carrying a CommandId get a Received reply. Receipts and activetest commands are
		// not queued for the application.
		if (comm.getCommID().compareTo("received") != 0 && commid.compareTo("") != 0) {
			SendCommand(new TcpCommand("Received CommandId=" + commid));
		}
		if (comm.getCommID().compareTo("received") == 0) {
			return false;
		}else if (comm.getCommID().compareTo("activetest") == 0) {
			return false;
		}else {
			return true;
		}
	}
}
