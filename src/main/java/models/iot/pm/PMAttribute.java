/*
 * An attribute of a production monitoring model. Unknown JSON keys are skipped on reading and null
 * fields are left out on writing. An attribute with only name and type set is therefore written as
 * just those two keys. value is an Object, so it takes any JSON value.
 */
package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attribute of a production monitoring model. The ValueType constants are the types that
 * ATTRIBUTE_DEFINITION accepts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PMAttribute {

	@JsonProperty("name")
	private String name;

	@JsonProperty("type")
	private ValueType type;

	@JsonProperty("deviceModel")
	private String deviceModel;

	@JsonProperty("value")
	private Object value;

	/**
	 * Jackson writes and reads these by constant name, so renaming a constant changes the text
	 * that is sent and accepted.
	 */
	public enum ValueType {
		STRING, NUMBER, BOOLEAN, INTEGER, DATETIME, DEVICE, LIST, DATE
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
