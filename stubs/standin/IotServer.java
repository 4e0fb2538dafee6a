/*
 * Stand-in for the IoT server, which cannot be had here: not the real server, but a small one that
 * does the work on what it is sent and holds it in memory. It serves the device side (device
 * models, devices, tokens, direct and indirect activation, messages) and the asset monitoring and
 * production monitoring apps, at the paths of IOTCSAccessManager's URL_* constants.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=standin.IotServer -Dexec.args="PORT USER PASSWORD"
 */
package standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jvnet.mimepull.MIMEMessage;
import org.jvnet.mimepull.MIMEPart;

public class IotServer {
	private static final String IOT = "/iot/api/v2/";
	private static final String ACTIVATION_SCOPE = "oracle/iot/activation";
	// the CSV columns of each entity that /imports takes; "machines" and "timeWindows" take the rest
	private static final Map<String, List<String>> CSV_COLUMNS = Map.of(
			"routing", List.of("productId", "id", "name", "machines"),
			"production-line", List.of("id", "name", "factoryId", "machines"),
			"production-plan", List.of("startTime", "endTime", "productId", "factoryId", "productionLineId",
					"routingTaskId", "machineId", "expectedQuantity"),
			"maintenance-schedule", List.of("timeWindows"));

	private final HttpServer server;
	private final String basicAuthorization;
	// what it holds, by collection ("devices", "deviceModels", "assetMonitoring/assets", ...) and id
	private final Map<String, Map<String, JSONObject>> collections = new ConcurrentHashMap<>();
	private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
	// access token -> the device it was given to, and whether it is an activation token
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

	private IotServer(int port, String user, String password) throws IOException {
		basicAuthorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts it on localhost; port 0 takes a free port. */
	public static IotServer start(int port, String user, String password) throws IOException {
		return new IotServer(port, user, password);
	}

	public static void main(String[] args) throws IOException {
		IotServer iot = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("IoT server stand-in on http://localhost:" + iot.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** What it holds in one collection, by id. */
	public Map<String, JSONObject> held(String collection) {
		return collections.computeIfAbsent(collection, name -> new ConcurrentHashMap<>());
	}

	public List<JSONObject> messages() {
		return messages;
	}

	private static class Answer extends Exception {
		final int status;

		Answer(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status;
		String body;
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			boolean bearer = authorization != null && authorization.startsWith("Bearer ");
			if (!bearer && !basicAuthorization.equals(authorization)) throw new Answer(401, "basic auth needed");
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			byte[] request = exchange.getRequestBody().readAllBytes();
			JSONObject answer = route(exchange, method, path, request, bearer ? authorization.substring(7) : null);
			status = method.equals("DELETE") ? 204 : path.endsWith("/messages") ? 202
					: method.equals("GET") || path.endsWith("/token") || path.contains("/activation/") ? 200 : 201;
			body = answer == null ? "" : answer.toString();
		} catch (Answer answer) {
			status = answer.status;
			body = new JSONObject().put("message", answer.getMessage()).toString();
		} catch (Exception e) {
			status = 400;
			body = new JSONObject().put("message", String.valueOf(e.getMessage())).toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (status != 204) out.write(bytes);
		}
	}

	private JSONObject route(HttpExchange exchange, String method, String path, byte[] request, String token)
			throws Exception {
		String text = new String(request, StandardCharsets.UTF_8);
		String[] parts = path.substring(1).split("/");
		if (method.equals("POST") && path.equals(IOT + "oauth2/token")) return token(text);
		if (method.equals("POST") && path.equals(IOT + "activation/direct"))
			return activateDirectly(exchange.getRequestHeaders().getFirst("X-ActivationId"), token, new JSONObject(text));
		if (method.equals("POST") && path.equals(IOT + "activation/indirect/device"))
			return activateIndirectly(exchange.getRequestHeaders().getFirst("X-EndpointId"), token, new JSONObject(text));
		if (method.equals("POST") && path.equals(IOT + "messages")) {
			String endpointId = exchange.getRequestHeaders().getFirst("X-EndpointId");
			deviceOfToken(token, endpointId, false);
			new JSONArray(text).forEach(message -> messages.add((JSONObject) message));
			return null;
		}
		if (token != null) throw new Answer(401, "basic auth needed");
		if (method.equals("POST") && path.matches(IOT + "apps/[^/]+/deviceModels")) {
			JSONObject model = new JSONObject(text);
			held("deviceModels").put(model.getString("urn"), model);
			return model;
		}
		if (method.equals("POST") && path.equals(IOT + "devices")) return register(new JSONObject(text));
		if (path.startsWith(IOT + "devices/") || path.startsWith(IOT + "deviceModels/")) {
			String collection = parts[3];
			JSONObject held = method.equals("DELETE") ? held(collection).remove(parts[4]) : held(collection).get(parts[4]);
			if (held == null) throw new Answer(404, parts[4] + " not found");
			return method.equals("DELETE") ? null : withoutSecrets(held);
		}
		boolean app = parts.length >= 4 && (parts[0].equals("assetMonitoring") || parts[0].equals("productionMonitoring"))
				&& parts[1].equals("webapi") && parts[2].equals("v2");
		if (app && method.equals("POST") && parts.length == 4 && parts[3].equals("imports"))
			return importCsv(exchange, request);
		if (app && method.equals("POST") && parts.length == 4) {
			JSONObject model = new JSONObject(text);
			if (!model.has("id")) model.put("id", UUID.randomUUID().toString());
			held(parts[0] + "/" + parts[3]).put(model.get("id").toString(), model);
			return model;
		}
		if (app && method.equals("DELETE") && parts.length == 5) {
			if (held(parts[0] + "/" + parts[3]).remove(parts[4]) == null) throw new Answer(404, parts[4] + " not found");
			return null;
		}
		throw new Answer(404, method + " " + path + " is not served");
	}

	private JSONObject register(JSONObject device) throws Answer {
		if (deviceByHardwareId(device.getString("hardwareId")) != null)
			throw new Answer(409, "hardware id " + device.getString("hardwareId") + " is registered");
		device.put("id", UUID.randomUUID().toString()).put("state", "REGISTERED");
		held("devices").put(device.getString("id"), device);
		return withoutSecrets(device);
	}

	private static JSONObject withoutSecrets(JSONObject held) {
		JSONObject shown = new JSONObject(held.toMap());
		shown.remove("sharedSecret");
		shown.remove("publicKey");
		return shown;
	}

	/**
	 * An activation assertion names the device by hardware id and is signed with its shared secret;
	 * a messaging one names it by id and is signed with the key that its activation sent.
	 */
	private JSONObject token(String form) throws Exception {
		Map<String, String> fields = new HashMap<>();
		for (String field : form.split("&")) {
			String[] pair = field.split("=", 2);
			fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		boolean activation = ACTIVATION_SCOPE.equals(fields.get("scope"));
		DecodedJWT assertion = JWT.decode(fields.get("client_assertion"));
		JSONObject device = activation ? deviceByHardwareId(assertion.getIssuer()) : held("devices").get(assertion.getIssuer());
		if (device == null) throw new Answer(401, "unknown device " + assertion.getIssuer());
		try {
			Algorithm algorithm = activation
					? Algorithm.HMAC256(Base64.getDecoder().decode(device.getString("sharedSecret")))
					: Algorithm.RSA256(publicKey(device.optString("publicKey", null)), null);
			JWT.require(algorithm).withIssuer(assertion.getIssuer()).build().verify(assertion);
		} catch (RuntimeException e) {
			throw new Answer(401, "the client assertion does not verify");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, new String[] {device.getString("id"), String.valueOf(activation)});
		// Tokens are never expired in this stub: expires_in reports 900 seconds, but no later call
		// checks a token's age, unlike an OAuth2 server, which stops accepting a token once it
		// expires.
		return new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 900);
	}

	private JSONObject deviceByHardwareId(String hardwareId) {
		return held("devices").values().stream().filter(d -> d.getString("hardwareId").equals(hardwareId))
				.findFirst().orElse(null);
	}

	private static RSAPublicKey publicKey(String base64) throws Exception {
		if (base64 == null) throw new IllegalStateException("not activated");
		return (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
	}

	private JSONObject deviceOfToken(String token, String deviceId, boolean activation) throws Answer {
		String[] given = token == null ? null : tokens.get(token);
		if (given == null || !given[0].equals(deviceId) || activation != Boolean.parseBoolean(given[1]))
			throw new Answer(401, "no valid token for " + deviceId);
		return held("devices").get(deviceId);
	}

	/**
	 * Checks the HMAC of the activation id under the shared secret and the signature over
	 * "subject\npublicKey\nsecretHash" with the sent public key, then keeps the key.
	 */
	private JSONObject activateDirectly(String activationId, String token, JSONObject request) throws Exception {
		JSONObject registered = deviceByHardwareId(activationId);
		if (registered == null) throw new Answer(404, "no device with hardware id " + activationId);
		JSONObject device = deviceOfToken(token, registered.getString("id"), true);
		JSONObject keyInfo = request.getJSONObject("subjectPublicKeyInfo");
		String publicKey = keyInfo.getString("publicKey");
		String secretHash = keyInfo.getString("secretHash");

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(Base64.getDecoder().decode(device.getString("sharedSecret")), "HmacSHA256"));
		byte[] expectedHash = mac.doFinal(activationId.getBytes(StandardCharsets.UTF_8));
		if (!MessageDigest.isEqual(expectedHash, Base64.getDecoder().decode(secretHash)))
			throw new Answer(400, "the secret hash does not match");
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(publicKey(publicKey));
		verifier.update((request.getString("subject") + "\n" + publicKey + "\n" + secretHash).getBytes(StandardCharsets.UTF_8));
		if (!request.getString("subject").equals(activationId)
				|| !verifier.verify(Base64.getDecoder().decode(request.getString("signature"))))
			throw new Answer(400, "the signature does not verify");

		device.put("publicKey", publicKey).put("state", "ACTIVATED").put("deviceModels", request.getJSONArray("deviceModels"));
		return new JSONObject().put("endpointId", device.getString("id"));
	}

	private JSONObject activateIndirectly(String gatewayId, String token, JSONObject request) throws Answer {
		JSONObject gateway = deviceOfToken(token, gatewayId, false);
		if (gateway == null || !"ACTIVATED".equals(gateway.getString("state")))
			throw new Answer(403, "gateway " + gatewayId + " is not activated");
		JSONObject device = new JSONObject(register(request).toMap());
		held("devices").get(device.getString("id")).put("state", "ACTIVATED").put("gatewayId", gatewayId);
		return new JSONObject().put("endpointId", device.getString("id"));
	}

	/** Stores the entity that the CSV line of the multipart part "config" describes. */
	private JSONObject importCsv(HttpExchange exchange, byte[] request) throws Exception {
		String query = exchange.getRequestURI().getQuery();
		String entity = query == null ? null : query.replaceFirst("^entity=", "");
		List<String> columns = CSV_COLUMNS.get(entity);
		if (columns == null) throw new Answer(400, "unknown entity " + entity);
		String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceFirst(".*boundary=", "");
		String line = null;
		MIMEMessage multipart = new MIMEMessage(new ByteArrayInputStream(request), boundary);
		for (MIMEPart part : multipart.getAttachments()) {
			if (String.valueOf(part.getHeader("Content-Disposition")).contains("name=\"config\"")) {
				try (InputStream in = part.readOnce()) {
					line = new String(in.readAllBytes(), StandardCharsets.UTF_8).strip();
				}
			}
		}
		if (line == null) throw new Answer(400, "no part named config");
		List<String> values = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') value.append(line.charAt(++i));
			else if (c == '"') quoted = !quoted;
			else if (c == ',' && !quoted) {
				values.add(value.toString());
				value.setLength(0);
			} else value.append(c);
		}
		values.add(value.toString());

		JSONObject model = new JSONObject();
		for (int i = 0; i < columns.size() && i < values.size(); i++) {
			boolean rest = i == columns.size() - 1 && (columns.get(i).equals("machines") || columns.get(i).equals("timeWindows"));
			if (rest) model.put(columns.get(i), new JSONArray(values.subList(i, values.size())));
			else if (!values.get(i).isEmpty()) model.put(columns.get(i), values.get(i));
		}
		if (!model.has("id")) model.put("id", UUID.randomUUID().toString());
		held("productionMonitoring/" + entity).put(model.getString("id"), model);
		return model;
	}
}
