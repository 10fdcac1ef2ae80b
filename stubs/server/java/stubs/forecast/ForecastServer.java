/*
 * Replacement for the forecast API (https://api.forecast-host.example/v1) that ApiRequestService
 * calls. A small JVM HTTP server on 127.0.0.1 answering places, places/near, places/intersect,
 * places?ids= and weather/?ids= from the small data set of Philippine places held below; every
 * answer is computed from that data and the request. Point the app at it with the system property
 * raincheck.api.url = start().
 */
package stubs.forecast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {

	/** One place: id, "City, Country", marker [lng,lat], outline ring [[lng,lat]...], readings. */
	static final class Place {
		final String id, location, windDir;
		final double lng, lat;
		final double[][] outline;
		final boolean hourly;
		final int windBase;
		final int[][] temps = new int[4][8], rain = new int[4][8];

		Place(String id, String location, double lng, double lat, double[] ring, boolean hourly,
				String windDir, int windBase, String... days) {
			this.id = id; this.location = location; this.lng = lng; this.lat = lat;
			this.hourly = hourly; this.windDir = windDir; this.windBase = windBase;
			outline = new double[ring.length / 2 + 1][];
			for (int i = 0; i < ring.length / 2; i++) outline[i] = new double[] { ring[2 * i], ring[2 * i + 1] };
			outline[outline.length - 1] = outline[0];
			for (int d = 0; d < days.length; d++) {
				String[] parts = days[d].split("\\|");
				String[] t = parts[0].split(","), r = parts[1].split(",");
				for (int k = 0; k < 8; k++) { temps[d][k] = Integer.parseInt(t[k]); rain[d][k] = Integer.parseInt(r[k]); }
			}
		}
	}

	/** Daily readings: 8 three-hour slots (12 AM .. 9 PM) of temperature C | rainfall mm, for today and the next 3 days. */
	static final List<Place> PLACES = List.of(
		new Place("mnl", "Manila, Philippines", 120.9842, 14.5995,
			new double[] { 120.955, 14.575, 121.015, 14.575, 121.025, 14.625, 120.965, 14.635 }, true, "NE", 9,
			"26,25,26,27,30,31,30,26|0,0,0,0,5,0,5,2", "25,26,24,28,30,32,30,28|0,0,0,0,0,0,0,0",
			"25,24,25,29,32,32,31,28|0,0,0,0,0,1,0,0", "25,24,26,28,31,32,31,28|0,0,0,0,0,0,0,0"),
		new Place("qzn", "Quezon City, Philippines", 121.0437, 14.6760,
			new double[] { 121.010, 14.636, 121.090, 14.620, 121.120, 14.720, 121.030, 14.760 }, true, "E", 8,
			"26,23,23,27,32,31,28,26|1,1,0,0,4,0,3,0", "24,25,23,27,31,32,29,27|0,0,0,0,3,3,3,0",
			"26,24,25,27,31,31,29,26|0,0,0,0,0,0,0,0", "25,23,25,28,32,33,30,25|0,0,1,0,0,2,0,0"),
		new Place("mkt", "Makati, Philippines", 121.0244, 14.5547,
			new double[] { 121.000, 14.530, 121.055, 14.530, 121.060, 14.570, 121.010, 14.572 }, true, "NE", 7,
			"25,25,24,27,32,34,30,27|1,1,0,1,10,5,3,0", "26,25,26,28,31,33,30,27|1,1,0,1,0,6,3,1",
			"26,25,25,28,32,33,31,27|0,0,0,0,0,0,0,0", "26,25,24,28,31,33,31,27|0,0,0,0,3,0,2,0"),
		new Place("ceb", "Cebu City, Philippines", 123.8854, 10.3157,
			new double[] { 123.820, 10.280, 123.930, 10.280, 123.940, 10.400, 123.830, 10.420 }, false, "SW", 12,
			"24,25,24,28,30,32,29,25|2,0,0,2,6,1,0,0", "26,24,25,27,30,31,28,25|1,0,1,0,8,1,7,0",
			"25,24,24,27,30,32,29,25|0,1,1,2,4,9,4,1", "24,25,24,26,30,31,29,27|0,0,1,0,3,5,6,0"),
		new Place("dvo", "Davao City, Philippines", 125.4553, 7.1907,
			new double[] { 125.300, 7.050, 125.650, 7.050, 125.700, 7.400, 125.350, 7.450 }, false, "S", 6,
			"24,22,21,25,31,31,28,27|0,0,0,0,1,2,1,0", "24,22,23,26,31,31,30,27|0,0,0,0,0,2,3,0",
			"24,22,22,26,31,32,28,27|0,1,0,1,10,3,3,0", "23,22,21,26,31,33,28,27|0,0,0,0,2,3,0,0"),
		new Place("bag", "Baguio, Philippines", 120.5960, 16.4023,
			new double[] { 120.560, 16.370, 120.630, 16.370, 120.640, 16.430, 120.570, 16.440 }, false, "NW", 10,
			"14,13,13,17,22,23,21,17|0,0,0,0,4,0,5,0", "14,12,13,16,21,22,20,16|0,0,1,0,0,2,0,0",
			"15,13,12,17,21,23,20,17|0,0,0,0,0,0,2,0", "15,14,13,18,20,24,21,18|0,0,0,0,9,7,1,2"));

	private static HttpServer server;

	/** Starts the server on an ephemeral port of 127.0.0.1 and returns its base URL, e.g. "http://127.0.0.1:PORT/v1". */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/v1/", ForecastServer::handle);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
	}

	public static synchronized void stop() {
		if (server != null) { server.stop(0); server = null; }
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body;
		int code = 200;
		if (path.equals("/v1/places") && q.containsKey("ids")) body = places(byIds(q.get("ids")), true);
		else if (path.equals("/v1/places")) body = places(PLACES, false);
		else if (path.equals("/v1/places/near")) body = places(near(numbers(q.get("point")), Double.parseDouble(q.get("distance"))), false);
		else if (path.equals("/v1/places/intersect")) body = places(intersect(numbers(q.get("bounds"))), false);
		else if (path.equals("/v1/weather/") || path.equals("/v1/weather")) body = weather(byIds(q.get("ids")), Calendar.getInstance());
		else { code = 404; body = "{\"error\":\"not found\"}"; }
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	/** "[[a,b],[c,d]]" or "[a,b]" -> the numbers in order. */
	static double[] numbers(String text) {
		String[] parts = text.replace("[", "").replace("]", "").split(",");
		double[] n = new double[parts.length];
		for (int i = 0; i < parts.length; i++) n[i] = Double.parseDouble(parts[i].trim());
		return n;
	}

	static List<Place> byIds(String ids) {
		List<Place> found = new ArrayList<>();
		if (ids != null)
			for (String id : ids.split(","))
				for (Place p : PLACES) if (p.id.equals(id.trim())) found.add(p);
		return found;
	}

	/** Places whose outline holds the point or whose marker is within distance metres, nearest marker first. */
	static List<Place> near(double[] point, double distance) {
		List<Place> found = new ArrayList<>();
		for (Place p : PLACES)
			if (inside(p.outline, point[0], point[1]) || metres(p, point[0], point[1]) <= distance) found.add(p);
		found.sort((a, b) -> Double.compare(metres(a, point[0], point[1]), metres(b, point[0], point[1])));
		return found;
	}

	/** Places with the marker or an outline point inside [[lng,lat] lower left, [lng,lat] upper right], or whose outline holds the box centre. */
	static List<Place> intersect(double[] b) {
		List<Place> found = new ArrayList<>();
		for (Place p : PLACES) {
			boolean hit = inBox(b, p.lng, p.lat) || inside(p.outline, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
			for (double[] pt : p.outline) hit |= inBox(b, pt[0], pt[1]);
			if (hit) found.add(p);
		}
		return found;
	}

	static boolean inBox(double[] b, double lng, double lat) {
		return lng >= b[0] && lng <= b[2] && lat >= b[1] && lat <= b[3];
	}

	/** Even-odd ray test of (lng, lat) against a closed ring. */
	static boolean inside(double[][] ring, double lng, double lat) {
		boolean in = false;
		for (int i = 0, j = ring.length - 1; i < ring.length; j = i++)
			if ((ring[i][1] > lat) != (ring[j][1] > lat)
					&& lng < (ring[j][0] - ring[i][0]) * (lat - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0])
				in = !in;
		return in;
	}

	/** Great-circle distance in metres from the place's marker. */
	static double metres(Place p, double lng, double lat) {
		double dLat = Math.toRadians(lat - p.lat), dLng = Math.toRadians(lng - p.lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	static String places(List<Place> list, boolean full) {
		StringBuilder s = new StringBuilder("[");
		for (Place p : list) {
			if (s.length() > 1) s.append(',');
			s.append("{\"id\":").append(str(p.id)).append(",\"location\":").append(str(p.location));
			if (full) {
				s.append(",\"marker\":{\"type\":\"Point\",\"coordinates\":[").append(p.lng).append(',').append(p.lat).append("]}");
				s.append(",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");
				for (int i = 0; i < p.outline.length; i++)
					s.append(i > 0 ? "," : "").append('[').append(p.outline[i][0]).append(',').append(p.outline[i][1]).append(']');
				s.append("]]}");
			}
			s.append('}');
		}
		return s.append(']').toString();
	}

	// Readings derived from temperature, rainfall and the hour of the slot.
	static boolean daytime(int slot) { return slot >= 2 && slot <= 5; }
	static int humidity(Place p, int d, int k) { return Math.min(98, 62 + 4 * p.rain[d][k] + (daytime(k) ? 0 : 12)); }
	static int realFeel(Place p, int d, int k) { int h = humidity(p, d, k); return p.temps[d][k] + (h >= 80 ? 3 : h >= 70 ? 2 : 1); }
	static int wind(Place p, int d, int k) { return p.windBase + p.rain[d][k] / 2 + (daytime(k) ? 3 : 0); }
	static String outlook(Place p, int d, int k) {
		int r = p.rain[d][k];
		return r >= 3 ? "rainy" : r >= 1 ? (daytime(k) ? "cloudy_day" : "cloudy_night") : (daytime(k) ? "clear_day" : "clear_night");
	}

	static String reading(Place p, int d, int k) {
		return "{\"rainfall\":" + str("" + p.rain[d][k]) + ",\"real_feel\":" + str("" + realFeel(p, d, k))
				+ ",\"temp\":" + str("" + p.temps[d][k]) + ",\"windspeed\":" + str("" + wind(p, d, k))
				+ ",\"weather_outlook\":" + str(outlook(p, d, k)) + ",\"relative_hum\":" + str("" + humidity(p, d, k))
				+ ",\"wind_dir\":" + str(p.windDir) + "}";
	}

	/** One object per known id; day 0 is the day of the request, nowcast is the slot holding the request hour. */
	static String weather(List<Place> list, Calendar now) {
		SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		SimpleDateFormat stamp = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US);
		int hour = now.get(Calendar.HOUR_OF_DAY), slot = hour / 3;
		Calendar top = (Calendar) now.clone();
		top.set(Calendar.MINUTE, 0);
		StringBuilder s = new StringBuilder("[");
		for (Place p : list) {
			if (s.length() > 1) s.append(',');
			s.append("{\"id\":").append(str(p.id)).append(",\"location\":").append(str(p.location));
			s.append(",\"daily\":{\"last_update\":").append(str(stamp.format(top.getTime()))).append(",\"data\":[");
			Calendar date = (Calendar) now.clone();
			for (int d = 0; d < 4; d++, date.add(Calendar.DATE, 1)) {
				s.append(d > 0 ? "," : "").append("{\"date\":").append(str(day.format(date.getTime()))).append(",\"readings\":[");
				double temp = 0, speed = 0, rain = 0;
				int wettest = 0;
				for (int k = 0; k < 8; k++) {
					s.append(k > 0 ? "," : "").append(reading(p, d, k));
					temp += p.temps[d][k]; speed += wind(p, d, k); rain += p.rain[d][k];
					wettest = Math.max(wettest, p.rain[d][k]);
				}
				s.append("],\"summary\":{\"weather_outlook\":").append(str(wettest >= 3 ? "rainy" : wettest >= 1 ? "cloudy" : "clear_day"))
						.append(",\"temp\":").append(str(String.format(Locale.US, "%.1f", temp / 8)))
						.append(",\"windspeed\":").append(str(String.format(Locale.US, "%.1f", speed / 8)))
						.append(",\"wind_dir\":").append(str(p.windDir))
						.append(",\"rainfall\":").append(str(String.format(Locale.US, "%.1f", rain))).append("}}");
			}
			s.append("]},\"hourly\":");
			if (p.hourly) {
				s.append("{\"last_update\":").append(str(stamp.format(top.getTime()))).append(",\"data\":[");
				for (int i = 0; i < 8; i++) {
					int h = hour + i, d = h / 24, k = (h % 24) / 3;
					int chance = Math.max(0, Math.min(95, 15 * p.rain[d][k] + humidity(p, d, k) - 60));
					s.append(i > 0 ? "," : "").append("{\"time\":").append(str(((h % 12) == 0 ? 12 : h % 12) + ((h % 24) < 12 ? " AM" : " PM")))
							.append(",\"percent_chance_of_rain\":").append(str("" + chance)).append('}');
				}
				s.append("]}");
			} else s.append("null");
			s.append(",\"nowcast\":").append(reading(p, 0, slot)).append('}');
		}
		return s.append(']').toString();
	}

	static String str(String v) {
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
