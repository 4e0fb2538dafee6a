/*
 * Checks the exact CSV text that IOTCSAccessManager writes for each production monitoring import.
 * Only the file builders run, so the manager's URL is never contacted.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import models.iot.pm.MaintenanceSchedule;
import models.iot.pm.ProductionLine;
import models.iot.pm.ProductionPlan;
import models.iot.pm.RoutingTask;

import org.junit.jupiter.api.Test;

class CsvFilesTest {
	private final IOTCSAccessManager manager = new IOTCSAccessManager("http://localhost:1", "user", "password");

	/**
	 * Reads the file before deleting it, so no temporary CSV is left behind by a passing test.
	 */
	private static String readAndDelete(File csv) throws Exception {
		String content = Files.readString(csv.toPath());
		Files.delete(csv.toPath());
		return content;
	}

	@Test
	void writesOneLineForEachImport() throws Exception {
		List<String> machines = List.of("M1", "M2");
		assertEquals("P1,R1,,M1,M2\n",
				readAndDelete(manager.givenCSVForNewRouting(new RoutingTask("R1", null, "P1", machines))));
		// CSV quoting wraps the name and doubles its inner quotes, so Line "A" becomes "Line
		// ""A""".
		assertEquals("L1,\"Line \"\"A\"\"\",F1,M1,M2\n",
				readAndDelete(manager.givenCSVForNewProductionLine(new ProductionLine("L1", "Line \"A\"", "F1", machines))));
		// Null line and machine ids become empty columns, and the plan's id and name are not
		// written.
		assertEquals("1000,2000,P1,F1,,R1,,5\n", readAndDelete(manager.givenCSVForNewProductionPlan(
				new ProductionPlan("PP1", "Plan", 1000L, 2000L, "P1", "F1", null, "R1", null, 5))));
		assertEquals("08:00-10:00,20:00-22:00\n", readAndDelete(manager.givenCSVForNewMaintenanceSchedule(
				new MaintenanceSchedule("S1", "Night", List.of("08:00-10:00", "20:00-22:00")))));
	}
}
