/*
 * Gives callers one place to store and load the integrator's configuration, sync settings,
 * template sync records, attribute definitions, registered models and device messaging records.
 * Every method hands its work to a single IntegratorDB that each DAO instance creates for itself.
 * Sync records are loaded in two steps: the base record is read first, then the attribute
 * definitions for its template ID are attached to it. Writing device messaging records is the only
 * place with its own rule, which skips a store when a matching record already exists.
 */
package persistence;

import java.util.List;
import java.util.Map;

import models.af.AFTemplate;
import models.iot.IOTAttribute;
import models.iot.pm.PMAttribute;
import models.persistence.DeviceMessagingRecord;
import models.persistence.IntegratorConfig;
import models.persistence.SyncConfig;
import models.persistence.SyncRecord;

public class PersistenceDAO {
    /**
     * Each PersistenceDAO builds its own IntegratorDB when it is created, and all of its methods
     * go through that one instance.
     */
    private IntegratorDB DB = new IntegratorDB();

    public void drop() {
        DB.dropTables();
    }

    public void existedOrCreate() {
        DB.existedOrCreate();
    }

    public void putIntegratorConfig(String configName, String iotUrl, String piUrl, int port) {
        DB.storeIntegratorConfig(configName, iotUrl, piUrl, port);
    }

    public void putSyncConfig(String syncName, String configName) {
        DB.storeSyncConfig(syncName, configName);
    }

    public void updateSyncGatewayId(String syncName, String gatewayId) {
        DB.storeSyncGatewayId(syncName, gatewayId);
    }

    public void putSyncConfigValue(String syncName, String name, String value) {
        DB.storeSyncConfigValue(syncName, name, value);
    }

    public void putSyncRecord(String syncName, AFTemplate template, String deviceModelUrn, String iotBO) {
        // A new sync record always starts with a fixed 0 as the last argument, and
        // increaseSyncRecord is the only method here that changes that value afterwards.
        DB.storeSyncRecord(syncName, template, deviceModelUrn, iotBO, 0);
    }

    public String getSyncGatewayId(String syncName) {
        return DB.loadSyncGatewayConfig(syncName);
    }

    public void putAttributeDefinition(String syncId, String templateId,
                                       Map<String, IOTAttribute> attributes, String urn) {
        for (Map.Entry<String, IOTAttribute> entry : attributes.entrySet()) {
            String afAttributeName = entry.getKey();
            IOTAttribute attribute = entry.getValue();
            DB.storeAttributeDefinition(syncId, templateId, afAttributeName, attribute, urn);
        }
    }

    /**
     * Follows the same per-entry loop as putAttributeDefinition but with PM attributes. Records
     * that come back from getPMSyncRecordsFromSyncName carry these definitions.
     */
    public void putPMAttributeDefinition(String syncId, String templateId,
                                         Map<String, PMAttribute> attributes, String urn) {
        for (Map.Entry<String, PMAttribute> entry : attributes.entrySet()) {
            String afAttributeName = entry.getKey();
            PMAttribute attribute = entry.getValue();
            DB.storePMAttributeDefinition(syncId, templateId, afAttributeName, attribute, urn);
        }
    }

    public void increaseSyncRecord(String templateId) {
        DB.increaseSyncRecord(templateId);
    }

    public void putModelRegistered(String syncName, String appName, String afAssetId, String iotModelId, String iotModelType) {
        DB.storeModelRegistered(syncName, appName, afAssetId, iotModelId, iotModelType);
    }

    public void deleteSyncConfig(String syncName) {
        DB.deleteSyncConfig(syncName);
    }

    public void putSyncedDeviceMessagingRecord(String syncName, String deviceId, String deviceModelUrn,
                                               String attributeName, String piPointWebId, String recordedDataUrl, String unit) {
        // The existence check uses only syncName and deviceId. A second call for the same device
        // with a different attribute or URL stores nothing. The check and the store are separate
        // calls.
        if (DB.isSyncedDeviceMessagingRecordExist(syncName, deviceId)) return;
        DB.storeDeviceMessagingRecord(syncName, deviceId, deviceModelUrn, attributeName, piPointWebId, recordedDataUrl, unit);
    }

    public IntegratorConfig getIntegratorConfig(String configName) {
        return DB.loadIntegratorConfig(configName);
    }

    public List<IntegratorConfig> getIntegratorConfigs() {
        return DB.loadAllIntegratorConfigs();
    }

    public SyncConfig getSyncConfig(String syncName) {
        return DB.loadSyncConfigValue(syncName);
    }

    public SyncRecord getSyncRecordFromPath(String syncName, String templatePath) {
        // The base record is found by templatePath alone, and syncName is used only to filter the
        // attribute definitions that are attached to it.
        SyncRecord record = DB.loadSyncRecordBase(templatePath);
        // When no template matches, the method returns null before any definitions are loaded, so
        // callers must check for null.
        if (record == null) {
            return null;
        }
        record.setAttributeDefinitions(DB.loadAttributeDefinitions(syncName, record.getTemplateId()));
        return record;
    }

    public SyncRecord getSyncRecordFromName(String syncName, String templateName) {
        // Works like getSyncRecordFromPath but looks the record up by template name, which also
        // ignores syncName.
        SyncRecord record = DB.loadSyncRecordFromName(templateName);
        if (record == null) {
            return null;
        }
        record.setAttributeDefinitions(DB.loadAttributeDefinitions(syncName, record.getTemplateId()));
        return record;
    }

    public List<SyncRecord> getSyncRecordsFromSyncName(String syncName) {
        List<SyncRecord> records = DB.loadSyncRecordsFromSyncName(syncName);
        // Runs one definitions query for each record, so three records cost four database calls in
        // total.
        for (SyncRecord record: records) {
            record.setAttributeDefinitions(DB.loadAttributeDefinitions(syncName, record.getTemplateId()));
        }
        return records;
    }

    public List<SyncRecord> getPMSyncRecordsFromSyncName(String syncName) {
        List<SyncRecord> records = DB.loadSyncRecordsFromSyncName(syncName);
        for (SyncRecord record: records) {
            // Reads the same base records as getSyncRecordsFromSyncName but attaches the PM
            // definitions instead of the IOT ones.
            record.setPmAttributeDefinitions(DB.loadPMAttributeDefinitions(syncName, record.getTemplateId()));
        }
        return records;
    }

    public String getModelRegistered(String afAssetId, String appName) {
        return DB.loadModelRegistered(afAssetId, appName);
    }

    public List<DeviceMessagingRecord> getSyncedDeviceMessagingRecordList(String syncName) {
        return DB.loadSyncedDeviceMessagingRecordList(syncName);
    }

    public Map<String, String> getIotModelsRegistered(String syncName, String appName) {
        return DB.loadModelsRegistered(syncName, appName);
    }
}
