/*
 * Stand-in for the PI Web API server, which cannot be had here: not the real server, but a small
 * one that serves the AF data of a JSON file (see stubs/af-data.json) at the paths that
 * PIServerAccessManager reads, with every link built from its own address.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=standin.PiWebApiServer -Dexec.args="PORT USER PASSWORD DATA_FILE"
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiWebApiServer {
	private static final String API = "/piwebapi/";

	private final HttpServer server;
	private final String basicAuthorization;
	private final String base;
	// the file's templates, elements, attributes and PI points, by web id; points name their attribute
	private final Map<String, JSONObject> templates = new HashMap<>();
	private final Map<String, JSONObject> elements = new HashMap<>();
	private final Map<String, JSONObject> attributes = new HashMap<>();
	private final Map<String, String> pointAttributes = new HashMap<>();

	private PiWebApiServer(int port, String user, String password, Path dataFile) throws IOException {
		basicAuthorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		JSONObject data = new JSONObject(Files.readString(dataFile));
		for (Object template : data.getJSONArray("templates"))
			templates.put(((JSONObject) template).getString("WebId"), (JSONObject) template);
		for (Object element : data.getJSONArray("elements")) {
			elements.put(((JSONObject) element).getString("WebId"), (JSONObject) element);
			for (Object attribute : ((JSONObject) element).getJSONArray("Attributes")) {
				JSONObject held = (JSONObject) attribute;
				attributes.put(held.getString("WebId"), held);
				if (held.has("Point")) pointAttributes.put(held.getJSONObject("Point").getString("WebId"), held.getString("WebId"));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://localhost:" + server.getAddress().getPort() + API;
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts it on localhost; port 0 takes a free port. */
	public static PiWebApiServer start(int port, String user, String password, Path dataFile) throws IOException {
		return new PiWebApiServer(port, user, password, dataFile);
	}

	public static void main(String[] args) throws IOException {
		PiWebApiServer pi = start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
		System.out.println("PI Web API stand-in on http://localhost:" + pi.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = null;
		int status = 401;
		// Only a request carrying this exact Basic header gets past the 401, whereas the real PI
		// Web API can also be set up for other schemes such as Kerberos or bearer tokens.
		if (basicAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			String query = exchange.getRequestURI().getRawQuery();
			// Only GET is answered here, and any other method gets a 404, while the real PI Web
			// API also takes POST, PUT and DELETE to write data.
			answer = exchange.getRequestMethod().equals("GET") ? route(exchange.getRequestURI().getPath(),
					query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)) : null;
			status = answer == null ? 404 : 200;
		}
		byte[] bytes = (answer == null ? new JSONObject().put("Message", "not found") : answer).toString()
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer to a GET, or null for what it does not hold. */
	private JSONObject route(String path, String query) {
		if (!path.startsWith(API)) return null;
		String[] parts = path.substring(API.length()).split("/");
		String kind = parts[0];
		String webId = parts.length > 1 ? parts[1] : null;
		String sub = parts.length > 2 ? parts[2] : "";
		if (kind.equals("elementtemplates") && webId == null && query.startsWith("path=")) {
			String templatePath = query.substring("path=".length());
			return templates.values().stream().filter(t -> t.getString("Path").equals(templatePath))
					.findFirst().map(this::template).orElse(null);
		}
		if (kind.equals("search") && "query".equals(webId) && query.startsWith("q=afelementtemplate:")) {
			String templateName = query.substring("q=afelementtemplate:".length()).replace("\\ ", " ");
			JSONArray items = new JSONArray();
			elements.values().stream().filter(e -> e.getString("TemplateName").equals(templateName))
					.map(this::element).forEach(items::put);
			return new JSONObject().put("Items", items);
		}
		if (kind.equals("elementtemplates") && templates.containsKey(webId)) {
			JSONObject template = templates.get(webId);
			if (sub.isEmpty()) return template(template);
			if (sub.equals("attributetemplates")) return new JSONObject().put("Items", template.getJSONArray("AttributeTemplates"));
		}
		if (kind.equals("elements") && elements.containsKey(webId)) {
			if (sub.isEmpty()) return element(elements.get(webId));
			if (sub.equals("attributes")) {
				JSONArray items = new JSONArray();
				for (Object attribute : elements.get(webId).getJSONArray("Attributes")) items.put(attribute((JSONObject) attribute));
				return new JSONObject().put("Items", items);
			}
		}
		if (kind.equals("points") && pointAttributes.containsKey(webId) && sub.isEmpty())
			return point(attributes.get(pointAttributes.get(webId)));
		if (kind.equals("streams") && (attributes.containsKey(webId) || pointAttributes.containsKey(webId))) {
			JSONObject attribute = attributes.getOrDefault(webId, attributes.get(pointAttributes.get(webId)));
			JSONArray recorded = attribute.optJSONArray("Recorded");
			// The query string is not read for streams, so every recorded value in the file comes
			// back at once, unlike the real server, whose startTime and endTime parameters pick a
			// time range.
			if (sub.equals("recorded") && recorded != null) return new JSONObject().put("Items", recorded);
			if (sub.equals("value")) return attribute.has("Value") ? attribute.getJSONObject("Value")
					: recorded == null ? null : recorded.getJSONObject(recorded.length() - 1);
		}
		return null;
	}

	private JSONObject template(JSONObject template) {
		String self = base + "elementtemplates/" + template.getString("WebId");
		// Only these few properties and links are returned, where the real server's objects carry
		// more fields and links.
		return new JSONObject().put("WebId", template.getString("WebId")).put("Name", template.getString("Name"))
				.put("Path", template.getString("Path"))
				.put("Links", new JSONObject().put("Self", self).put("AttributeTemplates", self + "/attributetemplates"));
	}

	private JSONObject element(JSONObject element) {
		String self = base + "elements/" + element.getString("WebId");
		return new JSONObject().put("WebId", element.getString("WebId")).put("Name", element.getString("Name"))
				.put("Path", element.getString("Path")).put("TemplateName", element.getString("TemplateName"))
				.put("Links", new JSONObject().put("Self", self).put("Attributes", self + "/attributes"));
	}

	private JSONObject attribute(JSONObject attribute) {
		String stream = base + "streams/" + attribute.getString("WebId");
		JSONObject links = new JSONObject().put("Value", stream + "/value").put("RecordedData", stream + "/recorded");
		if (attribute.has("Point")) links.put("Point", base + "points/" + attribute.getJSONObject("Point").getString("WebId"));
		return new JSONObject().put("WebId", attribute.getString("WebId")).put("Name", attribute.getString("Name"))
				.put("Type", attribute.getString("Type")).put("DataReferencePlugIn", attribute.getString("DataReferencePlugIn"))
				.put("Links", links);
	}

	private JSONObject point(JSONObject attribute) {
		JSONObject point = new JSONObject(attribute.getJSONObject("Point").toMap());
		String stream = base + "streams/" + point.getString("WebId");
		return point.put("Links", new JSONObject().put("Self", base + "points/" + point.getString("WebId"))
				.put("Value", stream + "/value").put("RecordedData", stream + "/recorded"));
	}
}
