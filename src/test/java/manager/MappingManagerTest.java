/*
 * Checks that MappingManager reads a JSON mapping file into two maps: one from template name to
 * target name, and one from template name to its field renames. It also checks that a file it
 * cannot find leaves both maps null.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MappingManagerTest {

	@Test
	void readsTheTemplateAndFieldMaps(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("mapping.json");
		Files.writeString(file, "{\"templates\": ["
				+ "{\"src\": \"Pump\", \"dest\": \"Machine\", \"fields\": ["
				+ "{\"srcField\": \"Flow\", \"destField\": \"flow\"}, {\"srcField\": \"Speed\", \"destField\": \"rpm\"}]},"
				+ "{\"src\": \"Plant\", \"dest\": \"Factory\", \"fields\": []}]}");

		MappingManager mapping = new MappingManager(file.toString());

		assertEquals(Map.of("Pump", "Machine", "Plant", "Factory"), mapping.getAfTemplateToBOMap());
		// Plant has an empty fields array and gets no entry here, so a template without field
		// renames is absent from the field map.
		assertEquals(Map.of("Pump", Map.of("Flow", "flow", "Speed", "rpm")), mapping.getTemplateFieldsMap());
	}

	@Test
	void aMissingFileLeavesBothMapsNull(@TempDir Path dir) {
		MappingManager mapping = new MappingManager(dir.resolve("absent.json").toString());

		assertNull(mapping.getAfTemplateToBOMap());
		assertNull(mapping.getTemplateFieldsMap());
	}
}
