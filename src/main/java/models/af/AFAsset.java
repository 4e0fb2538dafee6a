/*
 * One AF element read from the PI server's JSON. The capitalized property names match the server's
 * keys, and every key not listed is dropped when reading.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An AF element as the PI Web API server returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAsset {

	@JsonProperty("WebId")
	private String webId;

	@JsonProperty("Name")
	private String name;

	@JsonProperty("Path")
	private String path;

	@JsonProperty("TemplateName")
	private String templateName;

	public String getWebId() {
		return webId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getTemplateName() {
		return templateName;
	}
}
