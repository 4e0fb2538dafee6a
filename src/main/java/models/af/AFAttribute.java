/*
 * Jackson maps one attribute entry of a JSON response onto this object: plain fields take "Name",
 * "Description", "Type", "DefaultValue" and "DataReferencePlugIn", and the nested "Links" object
 * becomes a Links instance. The link getters on the outer class delegate to that Links instance,
 * so callers read the URLs without touching it. Unknown keys at either level are skipped.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAttribute{
	
	@JsonProperty("Name")
	private String name;
	
	@JsonProperty("Description")
	private String description;
	
	@JsonProperty("Type")
	private String type;
	
	/**
	 * Typed Object because Jackson fills it with whatever the JSON holds, such as a String,
	 * Number, Boolean, List or Map.
	 */
	@JsonProperty("DefaultValue")
	private Object defaultValue;
	
	@JsonProperty("DataReferencePlugIn")
	private String dataReferencePlugIn;
	
	/**
	 * Stays null when the response has no "Links" key; the four link getters below depend on it
	 * being set.
	 */
	@JsonProperty("Links")
	private Links links;
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDescription() {
		return description;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public String getDataReferencePlugIn() {
		return dataReferencePlugIn;
	}

	/**
	 * Dereferences links without a check, so it throws NullPointerException when no "Links" object
	 * was parsed; the same holds for the next three getters.
	 */
	public String getValueLink() {
		return links.getValueLink();
	}

	public String getPointLink() {
		return links.getPointLink();
	}
	
	public String getRecordedDataLink() {
		return links.getRecordedDataLink();
	}

	public String getInterpolatedDataLink() {
		return links.getInterpolatedDataLink();
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public void setDataReferencePlugIn(String dataReferencePlugIn) {
		this.dataReferencePlugIn = dataReferencePlugIn;
	}


	/**
	 * Both setDefaultValue overloads write the same field; this one stores the string as is. JSON
	 * goes through the Object one, so a number or list keeps its type.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * The annotation makes Jackson choose this overload for "DefaultValue" rather than the String
	 * one.
	 */
	@JsonProperty("DefaultValue")
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	
	public void setLinks(Links links) {
		this.links = links;
	}


	/**
	 * Each field takes the URL stored under one key of the "Links" object, and a key that is
	 * absent leaves its field null.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class Links{
		
		@JsonProperty("Value")
		private String valueLink;
		
		@JsonProperty("Point")
		private String pointLink;
		
		@JsonProperty("RecordedData")
		private String recordedDataLink;
		
		@JsonProperty("InterpolatedData")
		private String interpolatedDataLink;

		public String getValueLink() {
			return valueLink;
		}

		public void setValueLink(String valueLink) {
			this.valueLink = valueLink;
		}

		public String getPointLink() {
			return pointLink;
		}

		public void setPointLink(String pointLink) {
			this.pointLink = pointLink;
		}

		public String getRecordedDataLink() {
			return recordedDataLink;
		}

		public void setRecordedDataLink(String recordedDataLink) {
			this.recordedDataLink = recordedDataLink;
		}

		public String getInterpolatedDataLink() {
			return interpolatedDataLink;
		}

		public void setInterpolatedDataLink(String interpolatedDataLink) {
			this.interpolatedDataLink = interpolatedDataLink;
		}
		
		
	}
}
