/*
 * Stand-in for the public geocoding web service, which can't be had here. It answers the same
 * requests (GET /maps/api/geocode/json?address=... or ?latlng=lat,lng) with the same JSON shape,
 * on 127.0.0.1, from a small places file (stubs/geocode/places.tsv): an address by matching
 * every word of it, a position by the nearest places within 100 km.
 */
package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeStandIn implements HttpHandler {
	private static final double MAX_KM = 100;
	private final List<String> names = new ArrayList<String>();
	private final List<double[]> positions = new ArrayList<double[]>();
	private HttpServer server;

	public GeocodeStandIn(String placesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
			String[] cols = line.split("\t");
			if (line.startsWith("#") || cols.length != 3) {
				continue;
			}
			names.add(cols[0]);
			positions.add(new double[] { Double.parseDouble(cols[1]), Double.parseDouble(cols[2]) });
		}
	}

	/** Starts listening on 127.0.0.1 at a free port; returns the base address to point at it. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/maps/api/geocode/json", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String address = null;
		String latlng = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String param : (query == null ? "" : query).split("&")) {
			int eq = param.indexOf('=');
			String value = eq < 0 ? "" : URLDecoder.decode(param.substring(eq + 1), "UTF-8");
			if (param.startsWith("address=")) {
				address = value;
			} else if (param.startsWith("latlng=")) {
				latlng = value;
			}
		}
		List<Integer> found = new ArrayList<Integer>();
		String status = "OK";
		try {
			if (address != null) {
				found = byAddress(address);
			} else if (latlng != null) {
				String[] ll = latlng.split(",");
				found = byPosition(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
			} else {
				status = "INVALID_REQUEST";
			}
		} catch (RuntimeException e) {
			status = "INVALID_REQUEST";
		}
		if (status.equals("OK") && found.isEmpty()) {
			status = "ZERO_RESULTS";
		}
		byte[] body = answer(found, status).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * A place matches only when every query word is one of its name's words. The public geocoding
	 * service also resolves partial or misspelled addresses, but here those find nothing.
	 */
	private List<Integer> byAddress(String address) {
		List<Integer> found = new ArrayList<Integer>();
		String[] words = words(address).split(" ");
		for (int i = 0; i < names.size(); i++) {
			String name = " " + words(names.get(i)) + " ";
			boolean all = words.length > 0 && words[0].length() > 0;
			for (String word : words) {
				all &= name.contains(" " + word + " ");
			}
			if (all) {
				found.add(i);
			}
		}
		return found;
	}

	private List<Integer> byPosition(final double lat, final double lng) {
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			if (km(lat, lng, positions.get(i)) <= MAX_KM) {
				found.add(i);
			}
		}
		found.sort(Comparator.comparingDouble(i -> km(lat, lng, positions.get(i))));
		return found;
	}

	private static String words(String text) {
		return text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
	}

	private static double km(double lat, double lng, double[] to) {
		double dLat = Math.toRadians(to[0] - lat);
		double dLng = Math.toRadians(to[1] - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/**
	 * Each result carries only formatted_address and geometry.location. The public service also
	 * returns address_components, place_id and types.
	 */
	private String answer(List<Integer> found, String status) {
		StringBuilder json = new StringBuilder("{\"results\":[");
		for (int n = 0; n < found.size(); n++) {
			int i = found.get(n);
			json.append(n > 0 ? "," : "").append("{\"formatted_address\":\"")
					.append(names.get(i).replace("\\", "\\\\").replace("\"", "\\\""))
					.append("\",\"geometry\":{\"location\":{\"lat\":").append(positions.get(i)[0])
					.append(",\"lng\":").append(positions.get(i)[1]).append("}}}");
		}
		return json.append("],\"status\":\"").append(status).append("\"}").toString();
	}
}
