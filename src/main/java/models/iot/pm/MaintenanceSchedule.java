/*
 * Production monitoring entity whose id and name come from BaseModel. The CSV import writes its
 * timeWindows, such as 08:00-10:00, comma-separated on one line.
 */
package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The time windows in which maintenance may run.
 */
public class MaintenanceSchedule extends BaseModel {

	@JsonProperty("timeWindows")
	private List<String> timeWindows;

	public MaintenanceSchedule(String id, String name, List<String> timeWindows) {
		super(id, name);
		this.timeWindows = timeWindows;
	}

	public List<String> getTimeWindows() {
		return timeWindows;
	}
}
