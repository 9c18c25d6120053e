// Stand-in for the licence library's native bridge: the library file is never there, so init
// fails and nothing is ever granted.
package com.nhn.android.lclient;

import java.io.File;

public class LicenseManagerJNI {
	public static final int FAILED = 15202;

	public int call(String command) {
		if (command.startsWith("init ")) {
			return new File(command.substring(5)).isFile() ? 0 : FAILED;
		}
		return command.equals("release") ? 0 : FAILED;
	}

	public String command(String command) {
		return "";
	}
}
