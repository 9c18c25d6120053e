// Stand-in for the app's server (https://appapi.example/JMKEYG/VocaMessage.aspx) and its file
// downloads, run on this machine for tests and the start command.
package appapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers ServerClient's jvoca_info, jvoca_key and jvoca_file requests over HTTPS on port 443, and
 * serves the files of its data folder over plain HTTP on a free port.
 */
public class AppApiServer {
	private final File dataDir;
	private final boolean appUpgrade;
	private HttpsServer api;
	private HttpServer files;

	public AppApiServer(File dataDir, boolean appUpgrade) {
		this.dataDir = dataDir;
		this.appUpgrade = appUpgrade;
	}

	/** Starts both ports; keyStore holds the certificate for appapi.example (password changeit). */
	public AppApiServer start(File keyStore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", this::serveFile);
		files.start();
		api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(ssl));
		api.createContext("/JMKEYG/VocaMessage.aspx", this::answer);
		api.start();
		return this;
	}

	public void stop() {
		api.stop(0);
		files.stop(0);
	}

	public String fileUrl(String name) {
		return "http://127.0.0.1:" + files.getAddress().getPort() + "/" + name;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			String form = body.startsWith("requestData=") ? body.substring("requestData=".length()) : "";
			JSONObject request = new JSONObject(URLDecoder.decode(form, "UTF-8")).getJSONObject("jvoca_req");
			String service = request.getString("service_name");
			JSONObject comm = request.getJSONObject("service_comm");
			JSONObject data = new JSONObject();
			if (service.equals("jvoca_info")) {
				File db = new File(dataDir, "newvocaicon.sqlite");
				data.put("IsAppUpgrade", String.valueOf(appUpgrade));
				data.put("AppVersion", "false");
				data.put("IsFull", "false");
				data.put("AppType", "free");
				data.put("DBVersion", db.isFile() ? String.valueOf(userVersion(db)) : "1");
				data.put("IsDBUpgrade", String.valueOf(db.isFile()));
				data.put("dbURL", fileUrl("newvocaicon.sqlite"));
				data.put("extURL1", fileUrl("voca1.zip"));
				data.put("storeURL", "market://details?id=" + comm.getString("package"));
			} else if (service.equals("jvoca_key")) {
				// A licence check: this stand-in always refuses.
				data.put("error_code", "0000");
				data.put("voca_add", "false");
			} else if (service.equals("jvoca_file")) {
				for (int i = 1; i <= 4; i++) {
					data.put("file" + i, fileUrl("voca" + i + ".zip"));
				}
			} else {
				send(exchange, 400, "unknown service " + service);
				return;
			}
			JSONObject res = new JSONObject();
			res.put("err_cd", "0000");
			res.put("service_name", service);
			res.put("service_data", data);
			send(exchange, 200, new JSONObject().put("jvoca_res", res).toString());
		} catch (JSONException e) {
			send(exchange, 400, "bad request: " + e.getMessage());
		}
	}

	/** The SQLite header keeps user_version as a big-endian int at byte 60. */
	private static int userVersion(File db) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(db, "r")) {
			file.seek(60);
			return file.readInt();
		}
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "not found");
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody(); InputStream in = new FileInputStream(file)) {
			in.transferTo(out);
		}
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
