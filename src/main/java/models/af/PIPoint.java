/*
 * Jackson maps a point entry to this object: plain fields take "WebId", "Name" and
 * "EngineeringUnits", and "Links" becomes a Links instance. The outer link getters delegate to
 * that instance. Unknown keys are ignored.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PIPoint {
	@JsonProperty("WebId")
	private String webId;
	
	@JsonProperty("Name")
	private String name;
	
	@JsonProperty("Links")
	private Links links;
	
	/**
	 * The JSON key "EngineeringUnits" is read into a field called unit, which ActivationRequest
	 * also carries.
	 */
	@JsonProperty("EngineeringUnits")
	private String unit;

	public String getWebId() {
		return webId;
	}

	public void setWebId(String webId) {
		this.webId = webId;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public Links getLinks() {
		return links;
	}
	
	/**
	 * This getter and the next two read through links with no null check, so a point parsed
	 * without "Links" makes them throw NullPointerException.
	 */
	public String getValueLink() {
		return links.getValueLink();
	}
	
	public String getSelfLink() {
		return links.getSelfLink();
	}
	
	public String getRecordedDataLink(){
		return links.getRecordedData();
	}
	
	public void setLinks(Links links) {
		this.links = links;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}


	
	/**
	 * Holds the "Value", "Self" and "RecordedData" URLs of a point, each left null when its key is
	 * missing.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Links{
		
		@JsonProperty("Value")
		private String valueLink;
		
		@JsonProperty("Self")
		private String selfLink;
		
		@JsonProperty("RecordedData")
		private String recordedData;

		public String getValueLink() {
			return valueLink;
		}

		public void setValueLink(String valueLink) {
			this.valueLink = valueLink;
		}

		public String getSelfLink() {
			return selfLink;
		}

		public void setSelfLink(String selfLink) {
			this.selfLink = selfLink;
		}

		public String getRecordedData() {
			return recordedData;
		}

		public void setRecordedData(String recordedData) {
			this.recordedData = recordedData;
		}
	}
}
