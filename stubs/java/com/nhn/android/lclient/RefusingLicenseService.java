// Stand-in for the store's licence service: it is ready at once and refuses every check.
package com.nhn.android.lclient;

public class RefusingLicenseService extends ILicenseService.Stub {
	public static final int REFUSED = 268435459;

	@Override
	public int getServiceState() {
		return 0;
	}

	@Override
	public int verifyHash(String hash) {
		return REFUSED;
	}

	@Override
	public String getSdkChunk(int index) {
		return null;
	}

	@Override
	public String checkLicenseRemote(String command) {
		return String.valueOf(REFUSED);
	}
}
