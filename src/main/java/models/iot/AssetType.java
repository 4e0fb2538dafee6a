package models.iot;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An asset type of the asset monitoring app.
 */
public class AssetType {

	@JsonProperty("name")
	private String name;

	@JsonProperty("description")
	private String description;

	public AssetType(String name, String description) {
		this.name = name;
		this.description = description;
	}
}
