/*
 * Runs a license check for the host app against a bound remote service and a native library. The
 * constructor waits for the service to report state 0 and drops it otherwise, after which every
 * public check returns 15206. extractLibrary pulls the library from the service in Base64 chunks
 * into the app's files directory. checkSdk asks the service to verify that file's MD5, and
 * checkLicense loads the library through LicenseManagerJNI and runs a local check, falling back to
 * the service for any result outside its final set. The native handle is released at the end of
 * every checkLicense call.
 */
package com.nhn.android.lclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * LicenseClient Client
 * Do check license.
*/
class LicenseClient {

    private Context appContext;
    private ILicenseService remoteService;
    /**
     * Sent to the native library as NHN_CLIENT_VER and inside the remote command, so
     * setClientVersion must run before checkLicense to replace this default.
     */
    private String clientVersion = "0.0.0";
    private LicenseManagerJNI nativeManager = null;    
    /**
     * Result of the native init command; it starts nonzero so that a check without a successful
     * init is refused.
     */
    private int initResult = 2;
    /**
     * Cached MD5 of the library file; a null hash is never cached, so a failed hash is retried on
     * the next call.
     */
    private String libHash = null;
    private static int logLevel;
    
    public LicenseClient(Context _appContext, IBinder service) {
        this.appContext = _appContext;
        this.remoteService = ILicenseService.Stub.asInterface(service);
        // Wait until the service reports that it is ready
        try {
            // Blocks the calling thread, polling every 500 ms, while the service reports a nonzero
            // state; an exception or interrupt ends the wait early.
            while (this.remoteService.getServiceState() != 0) {
                Thread.sleep(500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A state other than 0 after the wait leaves the client without a service.
            if (this.remoteService.getServiceState() != 0) {
                this.remoteService = null;
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }
    
    private String getLibraryPath(Context context) {
        return String.format("%s/libarmik3.so", new Object[]{context.getFilesDir().getAbsolutePath()});
    }

    public static void log(int level, String msg) {
        String debugName = "INKA_ARM";
        // level is a bit mask tested against logLevel; a level missing from the switch, such as
        // the 16 used in this class, is printed with no tag.
        if ((logLevel & level) != 0) {
            String l = "";
            switch (level) {
                case 32768:
                    l = "[TRACE] ";
                    break;
                case 32:
                    l = "[RODB] ";
                    break;
                case 64:
                    l = "[UTIL] ";
                    break;
                case 8:
                    l = "[AGENT] ";
                    break;
                case 4:
                    l = "[LICENSE] ";
                    break;
                case 1:
                    l = "[REQUEST] ";
                    break;
                case 2:
                    l = "[RESPONSE] ";
                    break;
            }
            Log.d(debugName, new StringBuilder(String.valueOf(l)).append(msg).toString());
        }
    }
    private String getLibHash() {
        if (this.libHash != null) {
            return this.libHash;
        }
        if (this.libHash == null) {
            // Computed only while no hash is held; returns null when FileHashes yields none.
            this.libHash = FileHashes.computeHash(getLibraryPath(this.appContext), "MD5");
            if (this.libHash == null) {
                return null;
            }
        }
        return this.libHash;
    }
    

    private String getVersionCode() {
        String result = null;
        try {
            PackageInfo pInfo = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(),
                    0);
            // Decimal form of the app's versionCode, for example 42 becomes "42"; the result is
            // null if the package lookup fails.
            result = String.format("%d", new Object[]{Integer.valueOf(pInfo.versionCode)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }    


	public int checkSdk() throws RemoteException {
    	int rc = -1;
        log(16, String.format("checkSDK", new Object[0]));
        // A missing service gives 15206 before the hash is tried, and a missing hash gives 15204
        // without asking the service.
        if(this.remoteService == null) {
            return 15206;
        }
        
        String hash = getLibHash();
        if(hash == null){
            return 15204;
        }
        rc = this.remoteService.verifyHash(hash);
        return rc;
    }

    public void setClientVersion(String version) {
        this.clientVersion = version;
    }
    
	public int extractLibrary() {
        log(16, String.format("updateSDK", new Object[0]));
        if(this.remoteService == null) {
            return 15206;
        }
        
        FileOutputStream fos = null;
        try {
            // Overwrites any earlier copy; finally closes the stream on every exit, the early
            // return included.
            fos = new FileOutputStream(getLibraryPath(this.appContext));
            
            for(int i = 0 ; ;)
            {
                // i is advanced after the fetch, so i equals 1 only when the very first chunk came
                // back null.
                String strBlock = this.remoteService.getSdkChunk(i++);
                if(strBlock == null)
                {
                    if(i == 0+1){
                        // No chunk at all was delivered
                        return 15203;
                    }
                    else
                    {
                        String message = String.format("getSDK(%d) return is null", new Object[] { Integer.valueOf(i - 1) });
                        log(16, message);
                        break;
                    }
                }
            
                // An empty chunk, a later null chunk or an empty decode all end the transfer and
                // count as success with whatever was written.
                if(strBlock.length() < 1) break;
            
                // Flag 2 is Base64.NO_WRAP, so each chunk is decoded as one unbroken Base64
                // string.
                byte[] decoded = Base64.decode(strBlock, 2);
                if(decoded == null)
                {
        	        String errorMessage = String.format("Base64.decode(getSDK(%d)) return is null", new Object[] { Integer.valueOf(i - 1) });
        	        log(16, errorMessage);
        	        break;
                }
            
                if(decoded.length < 1) {
                	break;
                }
            
                fos.write(decoded, 0, decoded.length);
            }
            // Reached after any loop exit; exceptions instead fall through to 15203 below,
            // possibly with a partly written file.
            return 0;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (RemoteException re) {
            re.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if(fos != null){
                try {
            	  fos.close();
                } 
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        
        return 15203;
	}

	public int checkLicense(String licenseKey) {
        log(16, String.format("checkLicense", new Object[0]));
        if (this.remoteService == null) {
            return 15206;
        }
        // Created and initialized with the path that extractLibrary writes to, once per instance
        // unless release has cleared it, which every exit below does.
        if (nativeManager == null) {
            this.nativeManager = new LicenseManagerJNI();
            this.initResult = this.nativeManager.call(String.format("init %s", new Object[] { getLibraryPath(this.appContext)}));
        }
        if (this.initResult != 0) {
            release();
            return 15202;
        }
        try {
            String packageName = this.appContext.getPackageName();
            String appCode = FileHashes.computeHash(this.appContext, "AppCode");
            String apkHash = FileHashes.computeHash(this.appContext.getPackageResourcePath(), "SHA-256");
            String jarVersion = "3";
            String versionCode = getVersionCode();
            log(16, String.format("apk path : %s", new Object[] { this.appContext.getPackageResourcePath()}));
            log(16, String.format("apkHash : %s", new Object[] { apkHash}));
            log(16, String.format("jarVersion : %s", new Object[] { jarVersion}));
            this.nativeManager.command(String.format("setValue NHN_CLIENT_VER=%s", new Object[] { this.clientVersion }));
            // The local command gives the jar version an s prefix, producing "s3".
            String command = String.format("checkLicense %s,%s,%s,s%s,%s,%s", new Object[] { appCode, apkHash, versionCode, jarVersion, licenseKey, packageName });
            int result = this.nativeManager.call(command);
            // These results are final; anything else is checked by the remote service
            if (result == 0 || 
            	result == 268435457 || 
            	result == 15002 || 
            	result == 536870914 || 
            	result == 536870916 || 
            	result == 268435459)
            {
                release();
                return result;
            } else {
                // The remote command replaces that field with b followed by the jar version, both
                // native template versions and clientVersion joined by dots, for example
                // "b3.<sSO>.<dSO>.0.0.0" with the default client version.
                String commandSO = String.format("checkLicense %s,%s,%s,b%s.%s.%s.%s,%s,%s", new Object[]{appCode, apkHash, versionCode, jarVersion, this.nativeManager.command("getValue CLIENT_sSO_TVER"),this.nativeManager.command("getValue CLIENT_dSO_TVER"), this.clientVersion, licenseKey, packageName});
                String resultSO = this.remoteService.checkLicenseRemote(commandSO);
                log(16, String.format("checkLicense : %s", new Object[] { resultSO }));
                release();
                // A null or non-numeric reply throws here and becomes 805306369 in the catch.
                return Integer.valueOf(resultSO).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return 805306369;
        }
    }
	
    public void release() {
        // A second call does nothing because the manager is cleared after the release command.
        if (this.nativeManager != null) {
            this.nativeManager.call("release");
            this.nativeManager = null;
        }
    }    
}
