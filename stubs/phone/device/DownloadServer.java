/*
 * Stand-in for the app's download servers (online theme list, previews, theme zips, recommended
 * apps, update information): an HTTP server on 127.0.0.1 serving the files of one folder. In .xml
 * and .properties files the token @SERVER@ becomes this server's address.
 */
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadServer {

	private final File root;
	private HttpServer server;
	/** Paths answered only once released, as a slow server would */
	private final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();

	public DownloadServer(File root) {
		this.root = root;
	}

	/** Starts on a free port and returns the base URL, e.g. http://127.0.0.1:41234 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return getBaseUrl();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Holds back the answer for the path, e.g. /mk_app.xml, until release is called. */
	public void hold(String path) {
		held.put(path, new CountDownLatch(1));
	}

	public void release(String path) {
		CountDownLatch latch = held.remove(path);
		if (latch != null) {
			latch.countDown();
		}
	}

	public void stop() {
		for (String path : held.keySet()) {
			release(path);
		}
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		CountDownLatch latch = held.get(exchange.getRequestURI().getPath());
		if (latch != null) {
			try {
				latch.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		File file = new File(root, exchange.getRequestURI().getPath());
		byte[] body;
		int status = 200;
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			String name = file.getName();
			if (name.endsWith(".xml") || name.endsWith(".properties")) {
				body = new String(body, StandardCharsets.UTF_8).replace("@SERVER@", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
