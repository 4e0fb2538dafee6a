/*
 * Jackson binds a JSON object's "Items" array to a list of AFAttribute and ignores other keys; the
 * list is null when "Items" is missing.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAttributeCollection {
	
	/**
	 * Package-private, so code in models.af can read it without the getter.
	 */
	@JsonProperty("Items")
	List<AFAttribute> afAttributeList;

	public List<AFAttribute> getAFAttributeList() {
		return afAttributeList;
	}

	public void setAFAttributeList(List<AFAttribute> afAttributeList) {
		this.afAttributeList = afAttributeList;
	}
	
}
