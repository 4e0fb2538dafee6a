/*
 * Runs one sync from start to finish. It reads an AF template and its attributes from the PI
 * server and turns the mapped ones into a device model on the IoT server. It then stores the
 * sync's configuration, record and attribute definitions through PersistenceDAO. Last, for each
 * element of the template, it gets an endpoint id, stores where that endpoint's values come from
 * and forwards every recorded value as a data message. The URN and the attribute map built first
 * are reused by every later step, so they must be built before the model, the records and the
 * messages.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import manager.IOTCSAccessManager;
import manager.MappingManager;
import manager.PIServerAccessManager;
import models.af.AFAsset;
import models.af.AFAttribute;
import models.af.AFAttributeValue;
import models.af.AFTemplate;
import models.af.PIPoint;
import models.iot.DeviceModel;
import models.iot.IOTAttribute;
import models.iot.Message;
import persistence.PersistenceDAO;
import utils.Utils;

/**
 * The README's example: syncs the Pump template of the PI Web API stand-in into the IoT stand-in,
 * and records the sync in Derby. Needs the Derby Network Server and both stand-ins of the README.
 */
public class SyncExample {
	static final String IOT_URL = "http://localhost:8081", PI_URL = "http://localhost:8082";
	/**
	 * In the running program each doubled backslash is one, so the path starts with two
	 * backslashes. The same path fetches the template, is stored as the aft value and finds the
	 * record again below.
	 */
	static final String TEMPLATE_PATH = "\\\\PIAF\\Plant\\ElementTemplates[Pump]", SYNC = "example-sync";

	public static void main(String[] args) throws Exception {
		PIServerAccessManager pi = new PIServerAccessManager(PI_URL, "piuser", "pipassword");
		IOTCSAccessManager iot = new IOTCSAccessManager(IOT_URL, "admin", "welcome1");
		MappingManager mapping = new MappingManager("example/mapping.json");

		AFTemplate template = pi.getAFTemplateByPath(TEMPLATE_PATH);
		String businessObject = mapping.getAfTemplateToBOMap().get(template.getName());
		// The mapping must contain the template's name. Otherwise fields is null and the
		// containsKey call in the loop throws NullPointerException.
		Map<String, String> fields = mapping.getTemplateFieldsMap().get(template.getName());
		String urn = "urn:integrator:" + Utils.toCompatibleAttributeName(template.getName());
		// LinkedHashMap keeps the template's attribute order, so the device model lists attributes
		// in that order. Keys are AF names and each value carries the mapped field name.
		Map<String, IOTAttribute> attributes = new LinkedHashMap<>();
		for (AFAttribute attribute : pi.getAFTemplateAttributes(template)) {
			if (!fields.containsKey(attribute.getName())) continue;
			// Only the type prefix and one exact name are checked: Int32 or Int64 gives INTEGER,
			// Double gives NUMBER, and anything else, such as Single, becomes STRING.
			IOTAttribute.ValueType type = attribute.getType().startsWith("Int") ? IOTAttribute.ValueType.INTEGER
					: attribute.getType().equals("Double") ? IOTAttribute.ValueType.NUMBER : IOTAttribute.ValueType.STRING;
			attributes.put(attribute.getName(), new IOTAttribute(fields.get(attribute.getName()), type, null, attribute.getDefaultValue()));
		}
		System.out.println("Template " + template.getName() + " (" + template.getWebId() + ") -> " + businessObject);

		// The status is only printed, so the steps below still run if the model was not created.
		int status = iot.createDeviceModel(new DeviceModel(urn, template.getName(), template.getPath(), new ArrayList<>(attributes.values())), "am");
		System.out.println("Device model " + urn + " with " + attributes.size() + " attributes: HTTP " + status);

		PersistenceDAO dao = new PersistenceDAO();
		dao.existedOrCreate();
		// Adds the config only when none with this id exists, so running again adds no duplicate.
		if (dao.getIntegratorConfigs().stream().noneMatch(config -> config.getId().equals("example")))
			dao.putIntegratorConfig("example", IOT_URL, PI_URL, 9000);
		// Removing the old sync config first lets a rerun store it afresh under the same name.
		dao.deleteSyncConfig(SYNC);
		dao.putSyncConfig(SYNC, "example");
		dao.putSyncConfigValue(SYNC, "iotapp", "am");
		dao.putSyncConfigValue(SYNC, "mapping", "example/mapping.json");
		dao.putSyncConfigValue(SYNC, "aft", TEMPLATE_PATH);
		dao.putSyncRecord(SYNC, template, urn, businessObject);
		dao.putAttributeDefinition(SYNC, template.getWebId(), attributes, urn);
		// Reads the record back by sync name and template path to show how many definitions were
		// stored.
		System.out.println("Stored sync " + SYNC + ": " + dao.getSyncRecordFromPath(SYNC, TEMPLATE_PATH).getAttributeDefinitions().size() + " attribute definitions");

		for (AFAsset element : pi.getAFAssetsByTemplateName(template.getName())) {
			String deviceId = iot.getDeviceId(element.getWebId(), element.getName(), urn);
			System.out.println("Element " + element.getName() + " -> endpoint " + deviceId);
			AFAttribute attribute = pi.getAFAssetAttributes(element.getWebId()).stream()
					.filter(a -> fields.containsKey(a.getName()) && "PI Point".equals(a.getDataReferencePlugIn())).findFirst().get();
			PIPoint point = pi.getPIPoint(attribute.getPointLink());
			dao.putSyncedDeviceMessagingRecord(SYNC, deviceId, urn, attribute.getName(), point.getWebId(), attribute.getRecordedDataLink(), point.getUnit());

			// One token per device is reused for all of that device's messages.
			String token = iot.getGlobalToken(deviceId);
			for (AFAttributeValue value : pi.getRecordedAttributeValues(attribute.getRecordedDataLink())) {
				// Map.of rejects null, so a recorded value of null throws NullPointerException
				// here.
				Message message = new Message(deviceId, value.getTimestamp(), urn, Map.of(fields.get(attribute.getName()), value.getValue()));
				System.out.println("  " + attribute.getName() + " = " + value.getValue() + " " + point.getUnit()
						+ " at " + value.getTimestamp() + ": HTTP " + iot.sendDataMessage(deviceId, token, message));
			}
		}
		System.out.println("Messaging records of " + SYNC + ": " + dao.getSyncedDeviceMessagingRecordList(SYNC).size());
	}
}
