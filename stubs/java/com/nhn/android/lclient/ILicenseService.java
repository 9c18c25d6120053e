// Stand-in for the store's licence service interface (an AIDL binder in the real store).
package com.nhn.android.lclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseService extends IInterface {
	int getServiceState() throws RemoteException;

	int verifyHash(String hash) throws RemoteException;

	String getSdkChunk(int index) throws RemoteException;

	String checkLicenseRemote(String command) throws RemoteException;

	abstract class Stub extends Binder implements ILicenseService {
		private static final String DESCRIPTOR = "com.nhn.android.lclient.ILicenseService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILicenseService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder from another process gives null here, whereas generated AIDL code wraps it
			// in a proxy.
			return (ILicenseService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
