/*
 * Robolectric tests of ServerClient against a local AppApiServer, where each test makes a request
 * and takes the outcome from the listener. The listener set in setUp turns every callback into one
 * entry of the replies queue: a ServerInfo is added as is, and the other callbacks add strings
 * tagged with their kind. reply() blocks until an entry arrives. Requests run on TaskExecutor one
 * at a time, which two tests use to order or hold them. tearDown stops the server unless the test
 * already has.
 */
package com.zalbetro.vocaicon_toeic.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.model.ServerInfo;
import com.zalbetro.vocaicon_toeic.support.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appapi.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
	/**
	 * Hands callback results to the test thread; add throws IllegalStateException once four
	 * entries are waiting.
	 */
	private final BlockingQueue<Object> replies = new ArrayBlockingQueue<>(4);
	private AppApiServer server;
	private ServerClient client;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = TestSupport.startServer(false);
		client = new ServerClient(RuntimeEnvironment.getApplication());
		client.setListener(new ServerClient.ResponseListener() {
			// Every callback adds exactly one entry, so the prefix tells which one fired, for
			// example "added false".
			public void onUpdateInfo(ServerInfo info) { replies.add(info); }
			public void onVocaAdded(String lastVoca) { replies.add("added " + lastVoca); }
			public void onStatusError(String msg) { replies.add("status " + msg); }
			public void onRequestError(String msg) { replies.add("request " + msg); }
			public void onParseError(String msg) { replies.add("parse " + msg); }
		});
	}

	@After
	public void tearDown() {
		// Null after anUnreachableServerIsARequestError has stopped the server itself.
		if (server != null) {
			server.stop();
		}
	}

	private Object reply() throws InterruptedException {
		// Waits up to 30 seconds and fails with "no reply" on a timeout, so a request that never
		// calls back can't hang the test.
		Object reply = replies.poll(30, TimeUnit.SECONDS);
		assertNotNull("no reply", reply);
		return reply;
	}

	@Test
	public void infoCarriesTheServersValues() throws Exception {
		client.requestInfo();
		ServerInfo info = (ServerInfo) reply();
		// AppApiServer sends IsAppUpgrade, AppVersion and IsFull as "false". DBVersion "2" is the
		// user_version read from the header of the served newvocaicon.sqlite, and IsDBUpgrade is
		// "true" because that file exists.
		assertEquals("false", info.getForceUpdate());
		assertEquals("false", info.getAppVersion());
		assertEquals("false", info.getLastUpdate());
		assertEquals("free", info.getAppType());
		assertEquals("2", info.getDbVersion());
		assertEquals("true", info.getDbUpdate());
		// The URLs point at the server's file port, whose number is only known once the server has
		// started.
		assertEquals(server.fileUrl("newvocaicon.sqlite"), info.getDbUrl());
		assertEquals(server.fileUrl("voca1.zip"), info.getDownloadUrl());
		// The store address is built from the package name the client sends.
		assertEquals("market://details?id=com.zalbetro.vocaicon_toeic", info.getStoreUrl());
	}

	@Test
	public void aKeyIsRefused() throws Exception {
		client.requestVocaKey("ABCD1234EFGH");
		// The server's jvoca_key answer always has voca_add "false", which reaches onVocaAdded.
		assertEquals("added false", reply());
	}

	@Test
	public void filesFillTheDownloadAddresses() throws Exception {
		// requestFiles gives the listener nothing before the marker, so the marker is what the
		// test waits for.
		client.requestFiles();
		// TaskExecutor runs one task at a time, so this marker runs after the request.
		TaskExecutor.getInstance(null).execute(() -> replies.add("done"));
		assertEquals("done", reply());
		// file1 to file4 of the jvoca_file answer land in the audio, image, data and cache paths,
		// in that order.
		assertEquals(server.fileUrl("voca1.zip"), Settings.audioPath);
		assertEquals(server.fileUrl("voca2.zip"), Settings.imagePath);
		assertEquals(server.fileUrl("voca3.zip"), Settings.dataPath);
		assertEquals(server.fileUrl("voca4.zip"), Settings.cachePath);
	}

	@Test
	public void aDeviceWithoutPhoneIdOrSerialSendsItsAndroidId() throws Exception {
		// Only ANDROID_ID is given, so the request body must carry it with "id" in front: "a1b2c3"
		// becomes "ida1b2c3".
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
		client.requestInfo();
		reply();
		// The body is read back from the first debug log line that starts with "requestMSG = ".
		String sent = ShadowLog.getLogsForTag("vocaicon_debug").stream()
				.filter(log -> log.msg.startsWith("requestMSG = ")).findFirst().get().msg;
		assertTrue(sent, sent.contains("\"device_id\":\"ida1b2c3\""));
	}

	@Test
	public void queuedRequestsKeepTheirOwnBodies() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the executor's single worker until hold is counted down, so both
		// requests queue up behind it.
		TaskExecutor.getInstance(null).execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		client.requestInfo();
		client.requestFiles();
		hold.countDown();
		// The first reply must be the info answer, showing that the queued info request was not
		// sent with the files request's body.
		assertTrue(reply() instanceof ServerInfo);
	}

	@Test
	public void anUnreachableServerIsARequestError() throws Exception {
		server.stop();
		// Nulled so that tearDown doesn't stop it a second time.
		server = null;
		client.requestInfo();
		// A connection failure reaches onRequestError, not the status or parse callbacks.
		assertTrue(((String) reply()).startsWith("request "));
	}
}
