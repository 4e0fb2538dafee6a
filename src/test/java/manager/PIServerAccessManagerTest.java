/*
 * Runs PIServerAccessManager against a local PiWebApiServer, started once for the class on a free
 * port and loaded from stubs/af-data.json. Each kind of lookup is checked: templates by path and
 * by URL, template and element attributes, and elements by template name, web id and search URL.
 * It also checks the value, recorded data and PI point behind an attribute's links. The manager's
 * basic-auth credentials match the ones the server was started with. The tests share both static
 * objects.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import exception.TemplateNotExistException;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import models.af.AFAsset;
import models.af.AFAttribute;
import models.af.AFAttributeValue;
import models.af.AFTemplate;
import models.af.PIPoint;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PiWebApiServer;

class PIServerAccessManagerTest {
	private static PiWebApiServer pi;
	private static PIServerAccessManager manager;

	@BeforeAll
	static void startPiWebApiServer() throws Exception {
		// Port 0 lets the server pick a free port, which pi.port() then reports; the manager's
		// base URL is built from it, so the manager must be created after start.
		pi = PiWebApiServer.start(0, "piuser", "pipassword", Path.of("stubs/af-data.json"));
		manager = new PIServerAccessManager("http://localhost:" + pi.port(), "piuser", "pipassword");
	}

	@AfterAll
	static void stopPiWebApiServer() {
		pi.stop();
	}

	/**
	 * Picks the first attribute with the given name; get() throws NoSuchElementException when none
	 * has it, which fails the test.
	 */
	private static AFAttribute named(List<AFAttribute> attributes, String name) {
		return attributes.stream().filter(a -> a.getName().equals(name)).findFirst().get();
	}

	@Test
	void readsATemplateByPathAndByUrlWithItsAttributes() throws Exception {
		// Backslashes are doubled for Java, so the AF path sent is
		// \\PIAF\Plant\ElementTemplates[Storage Tank].
		AFTemplate template = manager.getAFTemplateByPath("\\\\PIAF\\Plant\\ElementTemplates[Storage Tank]");
		assertEquals(List.of("T-TANK", "Storage Tank"), List.of(template.getWebId(), template.getName()));

		AFTemplate byUrl = manager.getAFTemplateByUrl("http://localhost:" + pi.port() + "/piwebapi/elementtemplates/T-PUMP");
		assertEquals("\\\\PIAF\\Plant\\ElementTemplates[Pump]", byUrl.getPath());
		AFAttribute flow = named(manager.getAFTemplateAttributes(byUrl), "Flow Rate");
		assertEquals(List.of("Double", "PI Point", "flow through the pump"), List.of(flow.getType(), flow.getDataReferencePlugIn(), flow.getDescription()));
		assertEquals(0, flow.getDefaultValue());
	}

	@Test
	void anUnknownTemplatePathThrows() {
		assertThrows(TemplateNotExistException.class, () -> manager.getAFTemplateByPath("\\\\PIAF\\Plant\\ElementTemplates[None]"));
	}

	@Test
	void findsElementsByTemplateNameWebIdAndUrl() {
		List<AFAsset> tanks = manager.getAFAssetsByTemplateName("Storage Tank");
		assertEquals(List.of("Tank 1"), tanks.stream().map(AFAsset::getName).collect(Collectors.toList()));

		AFAsset pump = manager.getAFAssetByWebId("E-PUMP2");
		assertEquals(List.of("Pump 2", "Pump", "\\\\PIAF\\Plant\\Pump 2"), List.of(pump.getName(), pump.getTemplateName(), pump.getPath()));
		// The query is already URL-encoded, with %3A as the colon in afelementtemplate:Pump, and
		// both pump elements match it.
		String search = "http://localhost:" + pi.port() + "/piwebapi/search/query?q=afelementtemplate%3APump";
		assertEquals(2, manager.getAFAssetsByURL(search).size());
	}

	@Test
	void readsAnElementsValuesRecordedDataAndPoint() {
		List<AFAttribute> attributes = manager.getAFAssetAttributes("E-PUMP1");
		AFAttribute flow = named(attributes, "Flow Rate");

		AFAttributeValue value = manager.getAFAttributeValue(flow.getValueLink());
		assertEquals(12.75, value.getValue());
		List<AFAttributeValue> recorded = manager.getRecordedAttributeValues(flow.getRecordedDataLink());
		assertEquals(List.of(12.5, 13.25, 12.75), recorded.stream().map(AFAttributeValue::getValue).collect(Collectors.toList()));
		// Timestamps come back as epoch milliseconds, and the recorded values keep their order,
		// oldest first as listed.
		assertEquals(1767323045000L, recorded.get(0).getTimestamp());
		PIPoint point = manager.getPIPoint(flow.getPointLink());
		assertEquals(List.of("PUMP1.FLOW", "m3/h"), List.of(point.getName(), point.getUnit()));
		assertEquals(3, manager.getRecordedAttributeValues(point.getRecordedDataLink()).size());

		AFAttribute maker = named(attributes, "Maker");
		assertEquals("Acme", manager.getAFAttributeValue(maker.getValueLink()).getValue());
		// For Maker, whose value is the text Acme, the manager returns null for recorded values
		// rather than an empty list.
		assertNull(manager.getRecordedAttributeValues(maker.getRecordedDataLink()));
	}
}
