package models.iot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One data message from an endpoint: its payload's format is the device model URN and its data
 * maps attribute names to values.
 */
public class Message {

	@JsonProperty("source")
	private String source;

	@JsonProperty("type")
	private final String type = "DATA";

	@JsonProperty("eventTime")
	private long eventTime;

	@JsonProperty("payload")
	private Map<String, Object> payload = new LinkedHashMap<>();

	public Message(String source, long eventTime, String format, Map<String, Object> data) {
		this.source = source;
		this.eventTime = eventTime;
		payload.put("format", format);
		payload.put("data", data);
	}
}
