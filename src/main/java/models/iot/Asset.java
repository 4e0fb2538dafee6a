package models.iot;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An asset of the asset monitoring app; type is the name of its asset type.
 */
public class Asset {

	@JsonProperty("name")
	private String name;

	@JsonProperty("description")
	private String description;

	@JsonProperty("type")
	private String type;

	public Asset(String name, String description, String type) {
		this.name = name;
		this.description = description;
		this.type = type;
	}
}
