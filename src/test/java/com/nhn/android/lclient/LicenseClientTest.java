package com.nhn.android.lclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseClientTest {
	@Test
	public void theStoreServiceRefuses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LicenseClient client = new LicenseClient(context, new RefusingLicenseService());
		assertEquals(15204, client.checkSdk());
		assertEquals(15203, client.extractLibrary());
		assertEquals(RefusingLicenseService.REFUSED, client.checkLicense("ABCD-EFGH-IJKL"));
	}
}
