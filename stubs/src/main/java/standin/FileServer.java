/*
 * Stand-in for the public file server's API, which cannot be reached here. It serves a folder on a
 * loopback port: each jar in it is one release, named by the file name without ".jar", of type
 * alpha or beta when the name says so, else release, listed oldest first by modification time.
 * Start: java -cp <server jar> standin.FileServer <folder> <port>
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FileServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " at http://localhost:" + server.getAddress().getPort());
	}

	/** Port 0 takes a free one. */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/servermods/files", exchange -> {
			File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
			Arrays.sort(jars, Comparator.comparingLong(File::lastModified));
			JsonArray releases = new JsonArray();
			for(File jar : jars) {
				String name = jar.getName().substring(0, jar.getName().length() - 4);
				String lower = name.toLowerCase();
				JsonObject release = new JsonObject();
				release.addProperty("name", name);
				release.addProperty("releaseType", lower.contains("alpha") ? "alpha" : lower.contains("beta") ? "beta" : "release");
				try {
					release.addProperty("downloadUrl", new URI("http", null, "localhost", server.getAddress().getPort(), "/files/" + jar.getName(), null, null).toASCIIString());
				} catch(Exception e) {
					throw new IOException(e);
				}
				releases.add(release);
			}
			send(exchange, releases.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> send(exchange, Files.readAllBytes(new File(folder, new File(exchange.getRequestURI().getPath()).getName()).toPath())));
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
