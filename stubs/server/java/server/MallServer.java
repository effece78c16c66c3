/*
 * Stand-in for the mall's backend, which cannot be had: a small HTTP server on 127.0.0.1 and a free
 * port. It answers each request with the file of the data folder named after the request's last path
 * segment (".../Api/GetAdList" -> GetAdList.json, where "{server}" stands for the server's own address),
 * a file of the exact name as it is (".../img/ad.png" -> ad.png), a site's root "/" as index.json,
 * {"m":0,"msg":"..."} when there is none, HTTP 500 (the backend failing) for an empty file, and for an upload (".../uploadimages?...&filename=x.jpg")
 * it stores the body under uploads/ and answers the stored name. Every request is appended to requests.log in the data folder. The
 * data folder is the system property brinotra.data, read at each request, so a run or a test
 * chooses it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class MallServer implements HttpHandler {

	/**
	 * Serves dataDir. The first call starts the server and sets brinotra.server to its address;
	 * later calls only change the folder. Returns the address.
	 */
	public static synchronized String serve(File dataDir) throws IOException {
		System.setProperty("brinotra.data", dataDir.getAbsolutePath());
		if (System.getProperty("brinotra.server") == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new MallServer());
			server.start();
			System.setProperty("brinotra.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return System.getProperty("brinotra.server");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File data = new File(System.getProperty("brinotra.data"));
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = readAll(exchange.getRequestBody());
		String file = path.endsWith("/") ? "index" : path.substring(path.lastIndexOf('/') + 1);
		String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
		byte[] out;
		int status = 200;
		if (new File(data, name + ".json").isFile() && new File(data, name + ".json").length() == 0) {
			status = 500;
			out = new byte[0];
		} else if ("uploadimages".equals(name)) {
			String stored = param(query, "filename");
			File uploads = new File(data, "uploads");
			uploads.mkdirs();
			try (OutputStream stream = new FileOutputStream(new File(uploads, stored))) {
				stream.write(body);
			}
			out = stored.getBytes(StandardCharsets.UTF_8);
			body = ("<" + body.length + " bytes>").getBytes(StandardCharsets.UTF_8);
		} else if (!file.isEmpty() && new File(data, file).isFile() && !file.endsWith(".json")) {
			out = Files.readAllBytes(new File(data, file).toPath());
		} else {
			File json = new File(data, name + ".json");
			String answer = json.isFile() ? new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)
					: "{\"m\":0,\"msg\":\"no data for " + name + "\"}";
			out = answer.replace("{server}", System.getProperty("brinotra.server")).getBytes(StandardCharsets.UTF_8);
		}
		String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
				+ new String(body, StandardCharsets.UTF_8) + "\n";
		Files.write(new File(data, "requests.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static String param(String query, String key) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return "upload";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
