/*
 * Fixed row linking one endpoint that a sync created to the AF attribute whose values it sends.
 * The row holds the PI point's web id and unit and the URL of that attribute's recorded values.
 * SyncExample stores one such row for each element of the template.
 */
package models.persistence;

/**
 * A device that a sync activated, and where the recorded values for its messages come from.
 */
public class DeviceMessagingRecord {
	private final String syncName;
	private final String deviceId;
	private final String deviceModelUrn;
	private final String attributeName;
	private final String piPointWebId;
	private final String recordedDataUrl;
	private final String unit;

	/**
	 * All seven values are kept exactly as passed. No value is checked for null.
	 */
	public DeviceMessagingRecord(String syncName, String deviceId, String deviceModelUrn, String attributeName,
			String piPointWebId, String recordedDataUrl, String unit) {
		this.syncName = syncName;
		this.deviceId = deviceId;
		this.deviceModelUrn = deviceModelUrn;
		this.attributeName = attributeName;
		this.piPointWebId = piPointWebId;
		this.recordedDataUrl = recordedDataUrl;
		this.unit = unit;
	}

	public String getSyncName() {
		return syncName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceModelUrn() {
		return deviceModelUrn;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getPiPointWebId() {
		return piPointWebId;
	}

	public String getRecordedDataUrl() {
		return recordedDataUrl;
	}

	public String getUnit() {
		return unit;
	}
}
