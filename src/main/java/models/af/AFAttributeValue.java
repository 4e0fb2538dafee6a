/*
 * Jackson maps one timestamped value entry to this object: "Timestamp", "Good" and "Value", with
 * unknown keys skipped. The getters reshape what they return: the timestamp string becomes a long,
 * and an object-valued "Value" becomes just its name.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

import utils.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAttributeValue {
	
	@JsonProperty("Timestamp")
	private String timestamp;
	
	@JsonProperty("Good")
	private Boolean isGood;
	
	@JsonProperty("Value")
	private Object value;

	/**
	 * Jackson turns a JSON object into a LinkedHashMap, so for "Value" {"Name":"On","Value":1}
	 * this returns "On". Any other value comes back unchanged.
	 */
	public Object getValue() {
		if(value instanceof LinkedHashMap)
			return ((LinkedHashMap<String, Object>) value).get("Name");
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Boolean getIsGood() {
		return isGood;
	}

	public void setIsGood(Boolean isGood) {
		this.isGood = isGood;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * The raw string is parsed anew by Utils.getTimestamp on every call; the class stores no
	 * parsed copy.
	 */
	public long getTimestamp(){
		return Utils.getTimestamp(timestamp);
	}
		
}
