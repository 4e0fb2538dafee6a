/*
 * Jackson binds a JSON object's "Items" array to a list of AFAttributeValue, skips other keys, and
 * leaves the list null when "Items" is absent.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAttributeValueCollection {
	
	@JsonProperty("Items")
	private List<AFAttributeValue> values;

	public List<AFAttributeValue> getValues() {
		return values;
	}

	public void setValues(List<AFAttributeValue> values) {
		this.values = values;
	}
	
	
}
