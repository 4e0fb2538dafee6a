/*
 * Result of syncing one AF template. The constructor fixes the template's identity, the device
 * model URN, the business object, the last sync time and the count. The two attribute maps are
 * left null and must be filled later through their setters. SyncExample reads
 * getAttributeDefinitions().size() on a record that the DAO returns, so the DAO has to set that
 * map.
 */
package models.persistence;

import java.sql.Date;
import java.util.Map;

import models.iot.IOTAttribute;
import models.iot.pm.PMAttribute;

/**
 * What a sync did with one AF template: the device model and business object it became, when and
 * how often it was synced, and its attribute definitions keyed by AF attribute name.
 */
public class SyncRecord {
	private final String templateId;
	private final String templateName;
	private final String templatePath;
	private final String deviceModelUrn;
	private final String iotBO;
	/**
	 * java.sql.Date still stores milliseconds, but its toString shows only the date.
	 */
	private final Date lastSyncTime;
	private final int syncCount;
	/**
	 * Keyed by AF attribute name and null until setAttributeDefinitions is called. Callers that
	 * read it, such as SyncExample, fail on a record where it was never set.
	 */
	private Map<String, IOTAttribute> attributeDefinitions;
	/**
	 * The production monitoring variant, set apart from the IoT map. Either map, both or neither
	 * may be present.
	 */
	private Map<String, PMAttribute> pmAttributeDefinitions;

	public SyncRecord(String templateId, String templateName, String templatePath, String deviceModelUrn,
			String iotBO, Date lastSyncTime, int syncCount) {
		this.templateId = templateId;
		this.templateName = templateName;
		this.templatePath = templatePath;
		this.deviceModelUrn = deviceModelUrn;
		this.iotBO = iotBO;
		this.lastSyncTime = lastSyncTime;
		this.syncCount = syncCount;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getDeviceModelUrn() {
		return deviceModelUrn;
	}

	public String getIotBO() {
		return iotBO;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public int getSyncCount() {
		return syncCount;
	}

	public Map<String, IOTAttribute> getAttributeDefinitions() {
		return attributeDefinitions;
	}

	public void setAttributeDefinitions(Map<String, IOTAttribute> attributeDefinitions) {
		this.attributeDefinitions = attributeDefinitions;
	}

	public Map<String, PMAttribute> getPmAttributeDefinitions() {
		return pmAttributeDefinitions;
	}

	public void setPmAttributeDefinitions(Map<String, PMAttribute> pmAttributeDefinitions) {
		this.pmAttributeDefinitions = pmAttributeDefinitions;
	}
}
