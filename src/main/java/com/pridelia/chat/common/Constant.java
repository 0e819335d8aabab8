/*
 * Shared constants: two intent action strings, plus the TCP header, version, separator and
 * line-ending values and the command codes used elsewhere.
 */
package com.pridelia.chat.common;

public class Constant {

	public static final String TCPSERVERINTENT = "com.pridelia.service.tcpservice";
	public static final String TCPRECEIVERINTENT = "com.pridelia.receiver.tcpreceiver";

	public interface TCP {
		String HEADER_U = "WSHU";
		String HEADER_D = "WSHD";
		String HEADER_C = "WSHC";
		String VERSION = "1.00";
		byte SEPERATE = '|';
		String ENDING = "\r\n";

		int H_C = 1001;
		int H_U = 1002;
		int H_D = 1003;
		/**
		 * TCPReceiver falls back to H_UKNOWN when an intent lacks the command extra.
		 */
		int H_UKNOWN = -1001;
		int H_CLOSE = -1002;
		int H_NETCLOSE = -1003;
	}

}
