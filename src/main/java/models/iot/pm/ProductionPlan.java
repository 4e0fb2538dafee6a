/*
 * Production plan entity whose CSV line leaves out id and name. It holds start, end, product,
 * factory, line, routing task, machine and quantity, and each null becomes an empty column. For
 * example, a plan with no line and no machine gives 1000,2000,P1,F1,,R1,,5.
 */
package models.iot.pm;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How much of a product is to be made between startTime and endTime (ms), and where.
 */
public class ProductionPlan extends BaseModel {

	/**
	 * Boxed, so startTime and endTime may be null, which becomes an empty CSV column.
	 */
	@JsonProperty("startTime")
	private Long startTime;

	@JsonProperty("endTime")
	private Long endTime;

	@JsonProperty("productId")
	private String productId;

	@JsonProperty("factoryId")
	private String factoryId;

	@JsonProperty("productionLineId")
	private String productionLineId;

	@JsonProperty("routingTaskId")
	private String routingTaskId;

	@JsonProperty("machineId")
	private String machineId;

	/**
	 * Primitive, so an unset quantity is 0 rather than null and is always written.
	 */
	@JsonProperty("expectedQuantity")
	private int expectedQuantity;

	public ProductionPlan(String id, String name, Long startTime, Long endTime, String productId, String factoryId,
			String productionLineId, String routingTaskId, String machineId, int expectedQuantity) {
		super(id, name);
		this.startTime = startTime;
		this.endTime = endTime;
		this.productId = productId;
		this.factoryId = factoryId;
		this.productionLineId = productionLineId;
		this.routingTaskId = routingTaskId;
		this.machineId = machineId;
		this.expectedQuantity = expectedQuantity;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getProductId() {
		return productId;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public String getProductionLineId() {
		return productionLineId;
	}

	public String getRoutingTaskId() {
		return routingTaskId;
	}

	public String getMachineId() {
		return machineId;
	}

	public int getExpectedQuantity() {
		return expectedQuantity;
	}
}
