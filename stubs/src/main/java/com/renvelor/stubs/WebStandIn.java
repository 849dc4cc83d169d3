package com.renvelor.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;

/**
 * Stand-in for the web services that can't be reached here (weather, geo-IP, Wikipedia, news, Metacritic,
 * SHOUTcast, Facebook Graph, translation, Play Store pages, the vendor cloud, the updater's auth server).
 * Once installed, every http and https URL of the JVM is answered with the file that the run has put down
 * under the root folder: root/host/path/index, or root/host/path/index?query where the run tells queries apart.
 * Where there is none, the answer is 404. Each requested URL is appended to root/requests.log.
 */
public final class WebStandIn extends URLStreamHandler implements URLStreamHandlerFactory {

	private static final String ROOT = "webstandin.root";

	/** Points the JVM's http and https URLs at the files under root; the first call installs the handler. */
	public static synchronized void install(File root) {
		root.mkdirs();
		String first = System.getProperty(ROOT);
		System.setProperty(ROOT, root.getAbsolutePath());
		if (first == null) {
			URL.setURLStreamHandlerFactory(new WebStandIn());
		}
	}

	/** Puts down the answer to url. */
	public static void put(String url, String body) throws IOException {
		put(url, body.getBytes("UTF-8"));
	}

	public static void put(String url, byte[] body) throws IOException {
		URL u = new URL(url);
		String name = path(u) + (u.getQuery() != null ? "?" + u.getQuery() : "");
		File file = new File(System.getProperty(ROOT), u.getHost() + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
	}

	/** The URLs requested so far, one a line. */
	public static String requests() throws IOException {
		File log = new File(System.getProperty(ROOT), "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	private static String path(URL u) {
		return (u.getPath().endsWith("/") ? u.getPath() : u.getPath() + "/") + "index";
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return "http".equals(protocol) || "https".equals(protocol) ? this : null;
	}

	@Override
	protected URLConnection openConnection(URL u) {
		return new HttpURLConnection(u) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public void disconnect() {
			}

			@Override
			public boolean usingProxy() {
				return false;
			}

			@Override
			public int getResponseCode() {
				return answer() != null ? HTTP_OK : HTTP_NOT_FOUND;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				synchronized (WebStandIn.class) {
					FileWriter log = new FileWriter(new File(System.getProperty(ROOT), "requests.log"), true);
					log.write(url + "\n");
					log.close();
				}
				File file = answer();
				if (file == null) {
					throw new FileNotFoundException(url.toString());
				}
				return new FileInputStream(file);
			}

			private File answer() {
				File base = new File(System.getProperty(ROOT), url.getHost() + path(url));
				File query = new File(base.getPath() + "?" + url.getQuery());
				if (url.getQuery() != null && query.isFile()) {
					return query;
				}
				return base.isFile() ? base : null;
			}
		};
	}
}
