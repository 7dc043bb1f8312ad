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

public class DownloadServer {

	private final File root;
	private HttpServer server;

	public DownloadServer(File root) {
		this.root = root;
	}

	/** Starts on a free port and returns the base URL, e.g. http://127.0.0.1:41234 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		return getBaseUrl();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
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
