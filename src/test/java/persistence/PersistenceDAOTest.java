/*
 * Exercises PersistenceDAO against a Derby network server on localhost:1527 that DerbyServer
 * starts once for the class, or reuses if one already answers. Before each test the schema is
 * dropped and recreated, and one integrator config, plant, and one sync, sync1, bound to it are
 * stored. Every test therefore starts from the same rows. The tests cover integrator and sync
 * configs, sync records with IoT and PM attribute definitions, registered models, device messaging
 * records, and deleting a sync along with what belongs to it.
 */
package persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import models.af.AFTemplate;
import models.iot.IOTAttribute;
import models.iot.IOTAttribute.ValueType;
import models.iot.pm.PMAttribute;
import models.persistence.DeviceMessagingRecord;
import models.persistence.IntegratorConfig;
import models.persistence.SyncConfig;
import models.persistence.SyncRecord;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersistenceDAOTest {
	private static PersistenceDAO dao;

	@BeforeAll
	static void startDerby() throws Exception {
		DerbyServer.start();
		dao = new PersistenceDAO();
	}

	@AfterAll
	static void stopDerby() throws Exception {
		DerbyServer.stop();
	}

	@BeforeEach
	void freshSchemaWithOneSync() {
		// drop() runs before existedOrCreate() so that tables left by an earlier test or run are
		// removed and the schema is built fresh.
		dao.drop();
		dao.existedOrCreate();
		dao.putIntegratorConfig("plant", "http://iot:8081", "http://pi:8082", 9000);
		dao.putSyncConfig("sync1", "plant");
	}

	/**
	 * Builds a template whose path has the \\AF\DB\ElementTemplates[name] form, so
	 * getSyncRecordFromPath can find the record by that path.
	 */
	private static AFTemplate template(String webId, String name) {
		AFTemplate template = new AFTemplate();
		template.setWebId(webId);
		template.setName(name);
		template.setPath("\\\\AF\\DB\\ElementTemplates[" + name + "]");
		return template;
	}

	@Test
	void storesAndListsIntegratorConfigs() {
		dao.putIntegratorConfig("lab", "http://iot2", "http://pi2", 9001);

		IntegratorConfig config = dao.getIntegratorConfig("plant");
		assertEquals(List.of("plant", "http://iot:8081", "http://pi:8082", 9000),
				List.of(config.getId(), config.getIotUrl(), config.getPiUrl(), config.getPort()));
		assertEquals(Set.of("plant", "lab"),
				dao.getIntegratorConfigs().stream().map(IntegratorConfig::getId).collect(Collectors.toSet()));
		// An unknown id gives null rather than an exception.
		assertNull(dao.getIntegratorConfig("none"));
	}

	@Test
	void storesASyncItsValuesAndItsGateway() {
		dao.putSyncConfigValue("sync1", "iotapp", "am");
		dao.putSyncConfigValue("sync1", "mapping", "/etc/mapping.json");
		dao.putSyncConfigValue("sync1", "aft", "\\\\AF\\DB\\ElementTemplates[Pump]");
		dao.updateSyncGatewayId("sync1", "GW-1");

		SyncConfig sync = dao.getSyncConfig("sync1");
		assertEquals(List.of("sync1", "plant", "am", "/etc/mapping.json"),
				List.of(sync.getSyncName(), sync.getConfigName(), sync.getIotAppName(), sync.getMappingFilePath()));
		// getTemplatePath returns a set, so the single aft value reads back as a one-element set.
		assertEquals(Set.of("\\\\AF\\DB\\ElementTemplates[Pump]"), sync.getTemplatePath());
		assertEquals("GW-1", dao.getSyncGatewayId("sync1"));
	}

	@Test
	void storesSyncRecordsWithTypedAttributeDefinitions() {
		AFTemplate pump = template("T1", "Pump");
		dao.putSyncRecord("sync1", pump, "urn:pump", "Machine");
		// One definition per value type checks that default values come back with their Java
		// types: 42 as an Integer, 3.5 as a Double and P-1 as a String.
		dao.putAttributeDefinition("sync1", "T1", Map.of(
				"Speed", new IOTAttribute("speed", ValueType.INTEGER, null, 42),
				"Flow", new IOTAttribute("flow", ValueType.NUMBER, null, 3.5),
				"Label", new IOTAttribute("label", ValueType.STRING, null, "P-1")), "urn:pump");
		// increaseSyncRecord is keyed by template id, not sync name, and this one call takes the
		// count read back to 1.
		dao.increaseSyncRecord("T1");

		SyncRecord record = dao.getSyncRecordFromPath("sync1", pump.getPath());
		assertEquals(List.of("T1", "Pump", "urn:pump", "Machine", 1),
				List.of(record.getTemplateId(), record.getTemplateName(), record.getDeviceModelUrn(), record.getIotBO(),
						record.getSyncCount()));
		Map<String, IOTAttribute> attributes = record.getAttributeDefinitions();
		assertEquals(42, attributes.get("Speed").getDefaultValue());
		assertEquals(3.5, attributes.get("Flow").getDefaultValue());
		assertEquals("P-1", attributes.get("Label").getDefaultValue());
		// The same record is also found by template name, with the IoT attribute names intact.
		assertEquals("speed", dao.getSyncRecordFromName("sync1", "Pump").getAttributeDefinitions().get("Speed").getName());
		assertNull(dao.getSyncRecordFromPath("sync1", "\\\\AF\\DB\\ElementTemplates[None]"));
		assertNull(dao.getSyncRecordFromName("sync1", "None"));
	}

	@Test
	void listsASyncsRecordsWithTheirPMAttributeDefinitions() {
		// The record is stored with a null device model urn; urn:line is passed only with the PM
		// definition.
		dao.putSyncRecord("sync1", template("T2", "Line"), null, "ProductionLine");
		PMAttribute capacity = new PMAttribute();
		capacity.setName("capacity");
		capacity.setType(PMAttribute.ValueType.INTEGER);
		// The PM value is kept as the string 12 next to the INTEGER type and reads back unchanged.
		capacity.setValue("12");
		dao.putPMAttributeDefinition("sync1", "T2", Map.of("Capacity", capacity), "urn:line");

		List<SyncRecord> records = dao.getPMSyncRecordsFromSyncName("sync1");
		assertEquals(1, records.size());
		PMAttribute read = records.get(0).getPmAttributeDefinitions().get("Capacity");
		assertEquals(List.of("capacity", PMAttribute.ValueType.INTEGER, "12"), List.of(read.getName(), read.getType(), read.getValue()));
		// Listed through getSyncRecordsFromSyncName, the same record shows Capacity among its
		// plain attribute definitions too, under the PM attribute's name.
		assertEquals("capacity", dao.getSyncRecordsFromSyncName("sync1").get(0).getAttributeDefinitions().get("Capacity").getName());
	}

	@Test
	void storesRegisteredModels() {
		dao.putModelRegistered("sync1", "pm", "E1", "M-100", "Machine");
		dao.putModelRegistered("sync1", "pm", "E2", "F-200", "Factory");

		assertEquals("M-100", dao.getModelRegistered("E1", "pm"));
		// Lookups are by element id and app together, so E1 under am has no model.
		assertNull(dao.getModelRegistered("E1", "am"));
		// Gives registered model id to type name for one sync and app.
		assertEquals(Map.of("M-100", "Machine", "F-200", "Factory"), dao.getIotModelsRegistered("sync1", "pm"));
	}

	@Test
	void keepsOneMessagingRecordForEachDeviceInASync() {
		dao.putSyncedDeviceMessagingRecord("sync1", "D1", "urn:pump", "flow", "P1", "http://pi/recorded/1", "m3/h");
		// The second put for D1 does not replace the first, because D1 still reads flow, P1 and
		// its URL. Collectors.toMap would also throw on a duplicate key, so only one record per
		// device comes back.
		dao.putSyncedDeviceMessagingRecord("sync1", "D1", "urn:pump", "speed", "P2", "http://pi/recorded/2", "rpm");
		dao.putSyncedDeviceMessagingRecord("sync1", "D2", "urn:pump", "flow", "P3", "http://pi/recorded/3", "m3/h");

		List<DeviceMessagingRecord> records = dao.getSyncedDeviceMessagingRecordList("sync1");
		assertEquals(Map.of("D1", "flow", "D2", "flow"), records.stream()
				.collect(Collectors.toMap(DeviceMessagingRecord::getDeviceId, DeviceMessagingRecord::getAttributeName)));
		DeviceMessagingRecord first = records.stream().filter(r -> r.getDeviceId().equals("D1")).findFirst().get();
		assertEquals(List.of("sync1", "urn:pump", "P1", "http://pi/recorded/1", "m3/h"), List.of(first.getSyncName(),
				first.getDeviceModelUrn(), first.getPiPointWebId(), first.getRecordedDataUrl(), first.getUnit()));
	}

	@Test
	void deletingASyncTakesItsValuesAndRecordsWithIt() {
		dao.putSyncConfigValue("sync1", "iotapp", "am");
		dao.putSyncRecord("sync1", template("T1", "Pump"), "urn:pump", "Machine");
		dao.putModelRegistered("sync1", "am", "E1", "A-1", "Asset");
		dao.putSyncedDeviceMessagingRecord("sync1", "D1", "urn:pump", "flow", "P1", "http://pi/recorded/1", "m3/h");

		dao.deleteSyncConfig("sync1");

		// getSyncConfig still returns an object after the delete, but its config name and app are
		// null.
		SyncConfig sync = dao.getSyncConfig("sync1");
		assertNull(sync.getConfigName());
		assertNull(sync.getIotAppName());
		assertTrue(dao.getSyncRecordsFromSyncName("sync1").isEmpty());
		assertTrue(dao.getIotModelsRegistered("sync1", "am").isEmpty());
		assertTrue(dao.getSyncedDeviceMessagingRecordList("sync1").isEmpty());
		// The integrator config plant, which the sync pointed at, survives the delete.
		assertEquals(1, dao.getIntegratorConfigs().size());
	}
}
