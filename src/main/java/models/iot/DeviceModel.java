/*
 * Request body for creating a device model. Jackson writes the four annotated fields, and the
 * attribute list is kept as passed, in the same order.
 */
package models.iot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The device model that createDeviceModel posts.
 */
public class DeviceModel {

	@JsonProperty("urn")
	private String urn;

	@JsonProperty("name")
	private String name;

	@JsonProperty("description")
	private String description;

	@JsonProperty("attributes")
	private List<IOTAttribute> attributes;

	public DeviceModel(String urn, String name, String description, List<IOTAttribute> attributes) {
		this.urn = urn;
		this.name = name;
		this.description = description;
		this.attributes = attributes;
	}
}
