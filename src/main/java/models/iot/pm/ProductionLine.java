/*
 * Production line entity that adds a factory id and an ordered list of machine ids. The CSV import
 * writes id, name, factory and then the machines, as in L1,Line,F1,M1,M2.
 */
package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A factory's line of machines.
 */
public class ProductionLine extends BaseModel {

	@JsonProperty("factoryId")
	private String factoryId;

	@JsonProperty("machines")
	private List<String> machines;

	public ProductionLine(String id, String name, String factoryId, List<String> machines) {
		super(id, name);
		this.factoryId = factoryId;
		this.machines = machines;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public List<String> getMachines() {
		return machines;
	}
}
