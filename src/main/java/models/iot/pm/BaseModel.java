package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An entity of the production monitoring app. It is posted as it is; a null id is left out, so
 * that the server gives one.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseModel {

	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	public BaseModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
