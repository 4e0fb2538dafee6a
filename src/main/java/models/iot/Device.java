/*
 * One device read from the IoT server's JSON. Keys beyond these four are ignored, and with no
 * setters Jackson fills the private fields through their annotations.
 */
package models.iot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A device as the IoT server returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

	@JsonProperty("id")
	private String id;

	@JsonProperty("hardwareId")
	private String hardwareId;

	@JsonProperty("name")
	private String name;

	@JsonProperty("state")
	private String state;

	public String getId() {
		return id;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}
}
