/*
 * Calling start() once writes each catalogue row's zip and icon into a fresh temporary folder,
 * binds an ephemeral loopback port and records baseUrl, which updatesXml puts into every url and
 * photoURL while reading each file's size and MD5 from disk on every request; stop() closes the
 * server and deletes those files.
 */
package stubs.updater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Replacement of the update server (ph.com.calmebex.updater.ServerConfig.updatesServerUrl, by default
 * https://updater-server.example) on 127.0.0.1. It holds a few small APK files (zip files written to a
 * temporary folder at start-up): the app itself as the "main" update and two related apps. It answers
 * GET /&lt;package&gt;/&lt;sdk&gt;/updates.xml for the main package with the update list, sizes and MD5 checksums
 * computed from its files, and serves those files (/apk/...) and their icons (/icons/...).
 * Point the app at it with the system property updater.server.url (or ServerConfig.updatesServerUrl).
 */
public final class UpdateServer {

	/** The package the list is kept for; its own entry is the main update. */
	public static final String MAIN_PACKAGE = "ph.com.gartevex.raincheck";

	/** type, packageName, applicationName, versionCode, baselineVersion, whitelisted, icon colour, description */
	static final Object[][] CATALOGUE = {
		{"main", MAIN_PACKAGE, "Raincheck", 2, 2, 1, 0x1565C0, "Rain maps and city forecasts"},
		{"related", "ph.com.calmebex.notes", "Calmebex Notes", 3, 3, 1, 0x2E7D32, "Notes on the go"},
		{"related", "ph.com.calmebex.radar", "Calmebex Radar", 5, 4, 0, 0xC62828, "Storm radar alerts"},
	};

	private static HttpServer server;
	private static ExecutorService executor;
	private static Path dir;
	private static String baseUrl;

	public static synchronized String start() throws IOException {
		if (server != null) {
			return baseUrl;
		}
		dir = Files.createTempDirectory("update-server");
		for (Object[] row : CATALOGUE) {
			writeApk(dir.resolve(apkName(row)), row);
			writeIcon(dir.resolve(row[1] + ".png"), (Integer) row[6]);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", UpdateServer::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		executor.shutdownNow();
		server = null;
		try {
			for (Object[] row : CATALOGUE) {
				Files.deleteIfExists(dir.resolve(apkName(row)));
				Files.deleteIfExists(dir.resolve(row[1] + ".png"));
			}
			Files.deleteIfExists(dir);
		} catch (IOException e) {
			// left for the system's temp cleaning
		}
	}

	/** The local path of an APK the server holds, so a caller can compare what it downloaded. */
	public static Path apkFile(String packageName) {
		for (Object[] row : CATALOGUE) {
			if (row[1].equals(packageName)) {
				return dir.resolve(apkName(row));
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	private static final Pattern UPDATES = Pattern.compile("/([A-Za-z0-9_.]+)/([0-9]+)/updates\\.xml");
	private static final Pattern APK = Pattern.compile("/apk/([A-Za-z0-9_.\\-]+\\.apk)");
	private static final Pattern ICON = Pattern.compile("/icons/([A-Za-z0-9_.]+\\.png)");

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Matcher m;
			if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
			} else if ((m = UPDATES.matcher(path)).matches() && m.group(1).equals(MAIN_PACKAGE)) {
				send(exchange, 200, "text/xml; charset=utf-8", updatesXml().getBytes(StandardCharsets.UTF_8));
			} else if ((m = APK.matcher(path)).matches() && Files.exists(dir.resolve(m.group(1)))) {
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(dir.resolve(m.group(1))));
			} else if ((m = ICON.matcher(path)).matches() && Files.exists(dir.resolve(m.group(1)))) {
				send(exchange, 200, "image/png", Files.readAllBytes(dir.resolve(m.group(1))));
			} else {
				send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static String updatesXml() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates>\n");
		for (Object[] row : CATALOGUE) {
			Path apk = dir.resolve(apkName(row));
			xml.append("  <update type=\"").append(row[0]).append("\">\n")
				.append("    <applicationName>").append(row[2]).append("</applicationName>\n")
				.append("    <versionCode>").append(row[3]).append("</versionCode>\n")
				.append("    <packageName>").append(row[1]).append("</packageName>\n")
				.append("    <baselineVersion>").append(row[4]).append("</baselineVersion>\n")
				.append("    <url>").append(baseUrl).append("/apk/").append(apkName(row)).append("</url>\n")
				.append("    <filesize>").append(Files.size(apk)).append("</filesize>\n")
				.append("    <photoURL>").append(baseUrl).append("/icons/").append(row[1]).append(".png</photoURL>\n")
				.append("    <description>").append(row[7]).append("</description>\n")
				.append("    <disable>false</disable>\n")
				.append("    <checksum>").append(md5(apk)).append("</checksum>\n")
				.append("    <whitelisted>").append(row[5]).append("</whitelisted>\n")
				.append("  </update>\n");
		}
		return xml.append("</updates>\n").toString();
	}

	private static String apkName(Object[] row) {
		return row[1] + "-" + row[3] + ".apk";
	}

	/**
	 * Unlike a real Android APK, which must carry a binary AndroidManifest.xml, compiled code and
	 * a signature, these archives hold only a text META-INF/MANIFEST.MF and assets/about.txt, so
	 * Android's package installer would reject them; they fit download, size and MD5 comparison
	 * only.
	 */
	private static void writeApk(Path file, Object[] row) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nPackage: " + row[1] + "\nVersion-Code: " + row[3] + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("assets/about.txt"));
			zip.write((row[2] + " - " + row[7] + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
	}

	private static void writeIcon(Path file, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		Files.write(file, out.toByteArray());
	}

	static String md5(Path file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
