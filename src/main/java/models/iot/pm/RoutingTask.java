/*
 * Routing entity that links a product and the machine ids it passes through, in list order. The
 * CSV import writes product, id, name and then the machines, so a null name gives P1,R1,,M1,M2.
 */
package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The machines that a product passes through, in order.
 */
public class RoutingTask extends BaseModel {

	@JsonProperty("productId")
	private String productId;

	@JsonProperty("machines")
	private List<String> machines;

	public RoutingTask(String id, String name, String productId, List<String> machines) {
		super(id, name);
		this.productId = productId;
		this.machines = machines;
	}

	public String getProductId() {
		return productId;
	}

	public List<String> getMachines() {
		return machines;
	}
}
