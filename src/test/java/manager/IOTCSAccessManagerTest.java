/*
 * Runs IOTCSAccessManager against an in-process IotServer started once for the class. The tests
 * share the server's state and inspect it through held() and messages(), checking both HTTP
 * statuses and what the server stored. Several tests first create a device model, device or entity
 * and then delete it, so later tests start without it. Deleting the same thing a second time must
 * give 404.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import models.iot.ActivationRequest;
import models.iot.Asset;
import models.iot.AssetType;
import models.iot.Device;
import models.iot.DeviceModel;
import models.iot.IOTAttribute;
import models.iot.Message;
import models.iot.pm.BaseModel;
import models.iot.pm.MaintenanceSchedule;
import models.iot.pm.ProductionLine;
import models.iot.pm.ProductionPlan;
import models.iot.pm.RoutingTask;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.IotServer;

class IOTCSAccessManagerTest {
	private static IotServer iot;
	private static IOTCSAccessManager manager;

	@BeforeAll
	static void startIotServer() throws Exception {
		// Port 0 makes the server pick a free port, and port() reports it for the manager's URL.
		iot = IotServer.start(0, "admin", "welcome1");
		manager = new IOTCSAccessManager("http://localhost:" + iot.port(), "admin", "welcome1");
	}

	@AfterAll
	static void stopIotServer() {
		iot.stop();
	}

	@Test
	void createsAndDeletesDeviceModelsOfEitherApp() {
		List<IOTAttribute> attributes = List.of(new IOTAttribute("flow", IOTAttribute.ValueType.NUMBER, null, 0.0));
		// The app names "am" and "PM" are both accepted for device models.
		assertEquals(201, manager.createDeviceModel(new DeviceModel("urn:test:pump", "Pump", "a pump", attributes), "am"));
		assertEquals(201, manager.createDeviceModel(new DeviceModel("urn:test:line", "Line", "a line", List.of()), "PM"));

		// held() returns the server's stored JSON objects by key, here the model URN.
		JSONObject pump = iot.held("deviceModels").get("urn:test:pump");
		assertEquals("NUMBER", pump.getJSONArray("attributes").getJSONObject(0).getString("type"));
		assertEquals(204, manager.deleteDeviceModel("urn:test:pump"));
		// The second delete returns 404, which proves the first one removed the model.
		assertEquals(404, manager.deleteDeviceModel("urn:test:pump"));
		assertEquals(204, manager.deleteDeviceModel("urn:test:line"));
	}

	@Test
	void activatesADeviceThatThenSendsMessages() {
		// The shared secret is passed as a system property and cleared in finally, so other tests
		// never see it.
		System.setProperty("iotcs.sharedSecret", "pump-secret");
		String deviceId;
		try {
			deviceId = manager.getDeviceId("hw-pump-1", "Pump 1", "urn:test:pump");
		} finally {
			System.clearProperty("iotcs.sharedSecret");
		}
		// The server keeps the secret base64-encoded, so the expected value encodes pump-secret
		// the same way.
		assertEquals(Base64.getEncoder().encodeToString("pump-secret".getBytes()),
				iot.held("devices").get(deviceId).getString("sharedSecret"));

		Device device = manager.getDevice(deviceId);
		assertEquals(List.of(deviceId, "hw-pump-1", "Pump 1", "ACTIVATED"),
				List.of(device.getId(), device.getHardwareId(), device.getName(), device.getState()));

		String token = manager.getGlobalToken(deviceId);
		Message message = new Message(deviceId, 1767323045000L, "urn:test:pump", Map.of("flow", 3.5));
		assertEquals(202, manager.sendDataMessage(deviceId, token, message));
		// Checks only the last message received, which is the one just sent.
		JSONObject sent = iot.messages().get(iot.messages().size() - 1);
		// eventTime must arrive unchanged as a long, and the flow value 3.5 must sit under
		// payload.data next to the URN as format.
		assertEquals(List.of(deviceId, "DATA", 1767323045000L, "urn:test:pump", 3.5), List.of(sent.get("source"),
				sent.get("type"), sent.getLong("eventTime"), sent.getJSONObject("payload").get("format"),
				sent.getJSONObject("payload").getJSONObject("data").getDouble("flow")));

		assertEquals(204, manager.deleteDevice(deviceId));
		assertEquals(404, manager.deleteDevice(deviceId));
	}

	@Test
	void activatesAnIndirectlyConnectedDeviceOnceThroughItsGateway() {
		String gatewayId = manager.getDeviceId("hw-gateway-1", "Gateway 1", "urn:test:gateway");
		// Device count before the activation, used to show that exactly one endpoint is added.
		int devices = iot.held("devices").size();

		ActivationRequest request = new ActivationRequest("sensor", "urn:test:pump", "PIPOINT1", "http://pi/recorded", "m3/h", "sync1");
		String endpointId = manager.activateIDC(request, manager.getGlobalToken(gatewayId), gatewayId);

		assertEquals(devices + 1, iot.held("devices").size());
		assertEquals("ACTIVATED", manager.getDevice(endpointId).getState());
		// The server records the endpoint under the gateway that activated it.
		assertEquals(gatewayId, iot.held("devices").get(endpointId).getString("gatewayId"));
	}

	@Test
	void aWrongSharedSecretGetsNoToken() {
		assertEquals(201, manager.registerDevice("hw-pump-2", "Pump 2", "secret"));

		// The server refuses the wrong secret, and the refusal reaches the caller as
		// WebApplicationException.
		assertThrows(WebApplicationException.class, () -> manager.getActivationToken("hw-pump-2", "not the secret"));
	}

	@Test
	void createsAndDeletesAssetTypesAndAssets() {
		assertEquals(201, manager.createAssetType(new AssetType("Pump", "pumps of the plant")));
		// createAsset returns the asset's name, not a server id.
		assertEquals("Pump 7", manager.createAsset(new Asset("Pump 7", "north pump", "Pump")));

		// The asset's id is given by the server, so the asset is found by its name.
		JSONObject asset = iot.held("assetMonitoring/assets").values().stream()
				.filter(a -> a.getString("name").equals("Pump 7")).findFirst().get();
		assertEquals("Pump", asset.getString("type"));
		assertEquals(204, manager.deleteAppModel(asset.getString("id"), "assets", "am"));
		assertEquals(404, manager.deleteAppModel(asset.getString("id"), "assets", "am"));
	}

	@Test
	void createsEachProductionMonitoringEntity() {
		for (String entity : List.of("Factory", "MachineType", "Machine", "Product", "Rule", "ProductionPlan",
				"ProductionLine", "RoutingTask", "MaintenanceSchedule")) {
			// A null id is left out of the JSON, so the server assigns one and createBaseModel
			// returns it.
			String id = manager.createBaseModel(new BaseModel(null, entity + " A"), entity);

			// urlMap turns the entity name into the path segment under which the server keeps that
			// kind of entity.
			String type = IOTCSAccessManager.urlMap.get(entity);
			assertEquals(entity + " A", iot.held("productionMonitoring/" + type).get(id).getString("name"));
			assertEquals(204, manager.deleteAppModel(id, type, "pm"));
		}
	}

	/**
	 * The file is deleted even when the import throws.
	 */
	private int importCsv(File csv, String entity) throws Exception {
		try {
			return manager.whenImportingCSV(csv, entity);
		} finally {
			csv.delete();
		}
	}

	@Test
	void importsEachCsvFile() throws Exception {
		List<String> machines = List.of("M1", "M2");
		assertEquals(201, importCsv(manager.givenCSVForNewRouting(new RoutingTask("R1", "Route", "P1", machines)), "routing"));
		assertEquals(201, importCsv(manager.givenCSVForNewProductionLine(new ProductionLine("L1", null, "F1", machines)), "production-line"));
		assertEquals(201, importCsv(manager.givenCSVForNewProductionPlan(
				new ProductionPlan(null, null, 1000L, 2000L, "P1", "F1", "L1", "R1", null, 5)), "production-plan"));
		assertEquals(201, importCsv(manager.givenCSVForNewMaintenanceSchedule(
				new MaintenanceSchedule(null, null, List.of("08:00-10:00"))), "maintenance-schedule"));

		JSONObject routing = iot.held("productionMonitoring/routing").get("R1");
		assertEquals(List.of("P1", "Route", List.of("M1", "M2")),
				List.of(routing.get("productId"), routing.get("name"), routing.getJSONArray("machines").toList()));
		assertEquals("F1", iot.held("productionMonitoring/production-line").get("L1").get("factoryId"));
		// Takes the first held plan. This works because createsEachProductionMonitoringEntity
		// deletes its own plan and leaves no other behind.
		JSONObject plan = iot.held("productionMonitoring/production-plan").values().iterator().next();
		// CSV carries no types, so the numbers come back as strings such as "1000" and "5".
		assertEquals(List.of("1000", "2000", "L1", "5"), List.of(plan.get("startTime"), plan.get("endTime"),
				plan.get("productionLineId"), plan.get("expectedQuantity")));
		assertEquals(List.of("08:00-10:00"), iot.held("productionMonitoring/maintenance-schedule").values()
				.iterator().next().getJSONArray("timeWindows").toList());
	}
}
