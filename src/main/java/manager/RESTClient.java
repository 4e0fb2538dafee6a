/*
 * Holds the HTTP plumbing that the server clients share. The constructor builds one JAX-RS client
 * with basic auth and Jackson, and every request asks for JSON. The last Response is kept in a
 * field, so a caller sends a request, checks the status and then calls getResponseObject. Any
 * request in between replaces that response, so one instance can't serve calls from several
 * threads at once.
 */
package manager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.jackson.JacksonFeature;

/**
 * Base of the server clients: one Jersey client with HTTP basic auth for all requests. Each send
 * method keeps the response, entity unread, in response and returns its status.
 */
public class RESTClient {
	protected static final MediaType REQUEST_TYPE = MediaType.APPLICATION_JSON_TYPE;

	protected final Logger logger = Logger.getLogger(getClass());
	private final ObjectMapper mapper = new ObjectMapper();

	protected String serverURL;
	private final String user;
	private final String password;
	protected Client client;
	protected Response response;

	public RESTClient(String serverURL, String user, String password) {
		this.serverURL = serverURL;
		this.user = user;
		this.password = password;
		// createHttpClient reads user and password, so both must be assigned before this call.
		this.client = createHttpClient(JacksonFeature.class);
	}

	/**
	 * Each call builds a new client with the same credentials. The feature passed decides how
	 * entities are read and written.
	 */
	public Client createHttpClient(Class<?> feature) {
		return ClientBuilder.newClient()
				.register(HttpAuthenticationFeature.basic(user, password))
				.register(feature);
	}

	public int sendGetRequest(String url) {
		logger.info("Sending GET to: " + url);
		response = client.target(url).request(REQUEST_TYPE).get();
		return response.getStatus();
	}

	public int sendPostRequest(String url, Object body) {
		logger.info("Sending POST to: " + url);
		// A String is sent unchanged as already-made JSON, so it is not quoted a second time. Any
		// other object goes through Jackson, so a Map holding a=1 becomes {"a":1}.
		String payload = body instanceof String ? (String) body : toJsonString(body);
		response = client.target(url).request(REQUEST_TYPE).post(Entity.entity(payload, REQUEST_TYPE));
		return response.getStatus();
	}

	public int sendDeleteRequest(String url) {
		logger.info("Sending DELETE to: " + url);
		response = client.target(url).request(REQUEST_TYPE).delete();
		return response.getStatus();
	}

	/**
	 * Reads the last response's JSON body into the given type; a body that does not fit throws
	 * IllegalStateException.
	 */
	public <T> T getResponseObject(Class<T> type) {
		// readEntity consumes the body, so a second read of the same response can't get it again.
		String body = response.readEntity(String.class);
		try {
			return mapper.readValue(body, type);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Can't read " + type.getSimpleName() + " from: " + body, e);
		}
	}

	public String toJsonString(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Can't write JSON of " + object, e);
		}
	}
}
