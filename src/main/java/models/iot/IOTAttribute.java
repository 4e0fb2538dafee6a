/*
 * Jackson binds this object both ways under lower-case keys, and null fields are left out of the
 * JSON it writes. Boolean and Object fields stay null until set, so a flag that was never assigned
 * does not appear in the output. The four-argument constructor fills name, type, device model and
 * default value and leaves the rest null.
 */
package models.iot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
public class IOTAttribute {
	@JsonProperty("name")
	private String name;
	
	@JsonProperty("description")
	private String description;
	
	@JsonProperty("type")
	private ValueType type;
	
	@JsonProperty("writable")
	private Boolean writable;
	
	@JsonProperty("defaultValue")
	private Object defaultValue;
	
	@JsonProperty("required")
	private Boolean required;
	
	@JsonProperty("deviceModel")
	private String deviceModel;
	
	@JsonProperty("value")
	private Object value;
	
	@JsonProperty("unique")
	private Boolean unique;

	public Boolean getUnique() {
		return unique;
	}

	public void setUnique(Boolean unique) {
		this.unique = unique;
	}

	public IOTAttribute() {
	}
	
	/**
	 * The fields not set here stay null and are therefore omitted when this attribute is written
	 * as JSON.
	 */
	public IOTAttribute(String name, ValueType type, String deviceModel, Object defaultValue) {
		super();
		this.name = name;
		this.type = type;
		this.deviceModel = deviceModel;
		this.defaultValue = defaultValue;
	}

	/**
	 * Jackson writes and reads these constants by name, so NUMBER appears as "NUMBER" in the JSON.
	 */
	public enum ValueType {
		STRING, NUMBER, BOOLEAN, INTEGER, DATE, DEVICE, LIST
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ValueType getType() {
		return type;
	}

	public Boolean getRequired() {
		return required;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public Object getValue() {
		return value;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	public Boolean isWritable() {
		return writable;
	}

	/**
	 * Takes a primitive, so once this setter runs writable can no longer go back to null through
	 * it, and "writable" then always appears in the output.
	 */
	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	
}
