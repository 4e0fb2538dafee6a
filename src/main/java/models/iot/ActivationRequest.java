/*
 * Holds the fields that Jackson reads from a JSON request body or writes to one: name, device
 * model, point web id, recorded-data URL, unit and sync name. getDevicePayload builds a separate
 * JSON string from some of those fields and from the shared secret held by IOTCSAccessManager.
 * That string is built fresh on every call, so two calls give different hardware ids.
 */
package models.iot;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;

import manager.IOTCSAccessManager;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivationRequest {
	
	@JsonProperty("name")
	private String name;
	
	@JsonProperty("deviceModel")
	private String deviceModel;
	
	@JsonProperty("piPointWebId")
	private String piPointWebId;
	
	@JsonProperty("recordedDataUrl")
	private String recordedDataUrl;
	
	@JsonProperty("unit")
	private String unit;
	
	@JsonProperty("syncName")
	private String syncName;
	
	
	/**
	 * Jackson needs this no-argument constructor to instantiate the class before it calls the
	 * setters.
	 */
	public ActivationRequest() {
		
	}
	
	public ActivationRequest(String name, String deviceModel,
			String piPointWebId, String recordedDataUrl, String unit,String syncName) {
		super();
		this.name = name;
		this.deviceModel = deviceModel;
		this.piPointWebId = piPointWebId;
		this.recordedDataUrl = recordedDataUrl;
		this.unit = unit;
		this.syncName = syncName;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getPiPointWebId() {
		return piPointWebId;
	}

	public void setPiPointWebId(String piPointWebId) {
		this.piPointWebId = piPointWebId;
	}

	public String getRecordedDataUrl() {
		return recordedDataUrl;
	}

	public void setRecordedDataUrl(String recordedDataUrl) {
		this.recordedDataUrl = recordedDataUrl;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSyncName() {
		return syncName;
	}

	public void setSyncName(String syncName) {
		this.syncName = syncName;
	}

	@JsonIgnore
	public String getDevicePayload(){
		JSONObject deviceJson = new JSONObject();
		// Appending the current millisecond count makes the id differ from call to call; for
		// example, name "pump" at 12345 ms gives "pump12345".
		deviceJson.put("hardwareId", this.name + System.currentTimeMillis());
		// getBytes() encodes the secret in the platform default charset, and the result is
		// Base64-encoded before it goes into the payload.
		deviceJson.put("sharedSecret", Base64.getEncoder().encodeToString(IOTCSAccessManager.getSharedSecret().getBytes()));
		deviceJson.put("endpointName", this.name);
		// The point web id travels in the description field, since the payload has no field of its
		// own for it.
		deviceJson.put("description", this.piPointWebId);
		// deviceModels is a JSON array that holds the single model given in this request.
		deviceJson.put("deviceModels",new JSONArray().put(this.deviceModel));
		
		return deviceJson.toString();
	}
}
