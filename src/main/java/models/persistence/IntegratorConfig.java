package models.persistence;

/**
 * The servers that a sync talks to: the IoT server, the PI Web API server and the PI point
 * gateway's port.
 */
public class IntegratorConfig {
	private final String id;
	private final String iotUrl;
	private final String piUrl;
	private final int port;

	public IntegratorConfig(String id, String iotUrl, String piUrl, int port) {
		this.id = id;
		this.iotUrl = iotUrl;
		this.piUrl = piUrl;
		this.port = port;
	}

	public String getId() {
		return id;
	}

	public String getIotUrl() {
		return iotUrl;
	}

	public String getPiUrl() {
		return piUrl;
	}

	public int getPort() {
		return port;
	}
}
