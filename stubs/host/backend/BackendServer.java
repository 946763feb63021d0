// Stand-in for the app's backend server (vendorapi.example, vendor-api.example, app-service.example):
// one HTTP server on port 80 answering POST /api/<method> with JSON (see Store) and GET /assets/menu/<name>,
// /assets/outlet/<name> with the stored images. It makes the outlets' accounts on the chat server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;

public class BackendServer {
	private static BackendServer running;

	public final Store store;
	private final HttpServer server;

	private BackendServer(Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("vendorapi.example"), 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a fresh server from stubs/backend-data.json (or -Dbackend.data), stopping one still running. */
	public static synchronized BackendServer start() throws Exception {
		if (running != null) {
			running.stop();
		}
		running = new BackendServer(new Store(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"))));
		return running;
	}

	public void stop() {
		server.stop(0);
		synchronized (BackendServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JSONObject reply = store.call(path.substring(5), new JSONObject(text.isEmpty() ? "{}" : text));
				if (reply == null) {
					status = 404;
					reply = Store.obj("ErrorCode", "1", "Message", "Unknown method");
				}
				System.out.println("backend: " + path + " " + text.length() + " bytes -> " + reply.optString("ErrorCode"));
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/assets/") && store.image(path.substring(8)) != null) {
				exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
				body = store.image(path.substring(8));
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 400;
			body = Store.obj("ErrorCode", "1", "Message", String.valueOf(e.getMessage())).toString()
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Registers the account of jabberId (password: its local part) on the chat server, in-band. */
	static void makeChatAccount(String jabberId) {
		String user = jabberId.substring(0, jabberId.indexOf('@'));
		XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setConnectTimeout(3000).setServiceName(Store.CHAT_DOMAIN).setHost(Store.CHAT_DOMAIN).setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		try {
			connection.connect();
			AccountManager accounts = AccountManager.getInstance(connection);
			accounts.sensitiveOperationOverInsecureConnection(true);
			accounts.createAccount(user, user);
			System.out.println("backend: chat account " + jabberId + " made");
		} catch (XMPPException.XMPPErrorException e) {
			boolean exists = e.getXMPPError().getCondition() == XMPPError.Condition.conflict;
			System.out.println("backend: chat account " + jabberId + (exists ? " exists" : " not made: " + e));
		} catch (Exception e) {
			System.out.println("backend: chat server not reached, no account for " + jabberId + ": " + e);
		} finally {
			connection.disconnect();
		}
	}
}
