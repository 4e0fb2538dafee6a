/*
 * Calls an IoT server's REST API on top of RESTClient, reusing its serverURL, client, logger and
 * last-response field. Devices are onboarded in order: registerDevice stores the hardware id with
 * a Base64 shared secret, getActivationToken trades a secret-based client assertion for a bearer
 * token, and activateDevice posts a direct activation payload whose reply gives the endpoint id.
 * That endpoint id, with a messaging token from getGlobalToken, is what sendDataMessage needs.
 * Other methods create or delete device models, assets and production models. Production entities
 * can also be written as a one-record CSV in the working directory and uploaded as a multipart
 * import.
 */
package manager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import models.iot.ActivationRequest;
import models.iot.Asset;
import models.iot.AssetType;
import models.iot.Device;
import models.iot.DeviceModel;
import models.iot.Message;
import models.iot.pm.BaseModel;
import models.iot.pm.MaintenanceSchedule;
import models.iot.pm.ProductionLine;
import models.iot.pm.ProductionPlan;
import models.iot.pm.RoutingTask;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.json.JSONObject;

public class IOTCSAccessManager extends RESTClient {

	/**
	 * Field separator that writeLine puts between values and also tests for when deciding whether
	 * a value needs quotes.
	 */
	private static final char DEFAULT_SEPARATOR = ',';

	// URLs
	// assetMonitoring apis
	public static final String URL_POST_ASSET_TYPE = "/assetMonitoring/webapi/v2/assetTypes";
	public static final String URL_POST_ASSET= "/assetMonitoring/webapi/v2/assets";
	public static final String URL_AM_APP_CONTEXT = "/assetMonitoring/webapi/v2";
	public static final String URL_PM_APP_CONTEXT = "/productionMonitoring/webapi/v2";
	public static final String PM_IMPORT_URL = "/productionMonitoring/webapi/v2/imports";

	/**
	 * Device model endpoints for two apps; createDeviceModel picks the first for iotApp "am" and
	 * the second for "pm".
	 */
	public static final String URL_POST_DEVICE_MODEL_AM = "/iot/api/v2/apps/0-AB/deviceModels";
	public static final String URL_POST_DEVICE_MODEL_PM = "/iot/api/v2/apps/0-AC/deviceModels";
	public static final String URL_POST_DEVICE = "/iot/api/v2/devices";
	public static final String URL_POST_TOKEN = "/iot/api/v2/oauth2/token";
	public static final String URL_POST_DIRECT_ACTIVATION = "/iot/api/v2/activation/direct";
	public static final String URL_POST_INDIRECT_ACTIVATION = "/iot/api/v2/activation/indirect/device";
	public static final String URL_POST_MESSAGE = "/iot/api/v2/messages";
	public static final String URL_DEVICES = "/iot/api/v2/devices";
	public static final String URL_DEVICE_MODELS = "/iot/api/v2/deviceModels";

	// Shared secret for all devices, unless the iotcs.sharedSecret system property sets another
	private static String SHARED_SECRET = "secret";

	/**
	 * The secret that devices are registered with: the iotcs.sharedSecret system property,
	 * SHARED_SECRET when it is unset.
	 */
	public static String getSharedSecret() {
		return System.getProperty("iotcs.sharedSecret", SHARED_SECRET);
	}

	/**
	 * Keys are the modelName values passed to createBaseModel, and values are the path segment
	 * after URL_PM_APP_CONTEXT; a name with no entry is concatenated as the text null.
	 */
	public static Map<String,String> urlMap = new HashMap<>(); //Map for storing urls by entity ex {"Factory":"factories"}
	static{

		//PM URLs
		urlMap.put("Factory", "factories");
		urlMap.put("MachineType", "machineTypes");
		urlMap.put("Machine", "machines");
		urlMap.put("Product", "products");
		urlMap.put("Rule","rules");
		urlMap.put("ProductionPlan", "production-plan");
		urlMap.put("ProductionLine", "production-line");
		urlMap.put("RoutingTask","routing");
		urlMap.put("MaintenanceSchedule","maintenance-schedule");
		urlMap.put("Asset", "assets");
		urlMap.put("AssetType", "assetTypes");

	}

	/**
	 * Connection settings go to RESTClient, which supplies the serverURL prefix and client used by
	 * every request here.
	 */
	public IOTCSAccessManager(String serverURL, String user, String password) {
		super(serverURL, user, password);
	}

	public int createDeviceModel(DeviceModel deviceModel, String iotApp) {
		String requestURL = serverURL;

		// The match ignores case, so "AM" and "am" both work; any other value leaves requestURL as
		// the bare serverURL, and a null iotApp throws NullPointerException.
		if (iotApp.equalsIgnoreCase("am")) {
			requestURL = requestURL + URL_POST_DEVICE_MODEL_AM;
		} else if (iotApp.equalsIgnoreCase("pm")) {
			requestURL = requestURL + URL_POST_DEVICE_MODEL_PM;
		}

		// The status comes from the inherited sendPostRequest and is returned unchanged to the
		// caller.
		int status = sendPostRequest(requestURL, deviceModel);
		logger.info("Create Device Model Response code: " + status);
		return status;
	}

	/**
	 * Posts a form-encoded client-credentials grant carrying the signed assertion and returns the
	 * access_token field of the JSON reply; getString throws JSONException when that field is
	 * missing.
	 */
	public String getAccessTokenFromServer(String clientAssertion, boolean isActivation) {
		String requestURL = serverURL + URL_POST_TOKEN;
		logger.info("Sending POST to: " + requestURL);

		String grantType = "grant_type=client_credentials";

		String scope = "";
		// Activation tokens ask for the activation scope; messaging tokens send scope with an
		// empty value.
		if (isActivation)
			scope = "oracle/iot/activation";
		String assertionType = "client_assertion_type=urn:ietf:params:oauth:client-assertion-type:jwt-bearer";
		// For a messaging token the body ends in "&client_assertion=<assertion>&scope=", with
		// nothing after the last equals sign.
		String payload = grantType + "&" + assertionType + "&client_assertion=" + clientAssertion + "&scope=" + scope;
		// the client assertion is a credential and is kept out of the log
		logger.debug("Activation Token payload: " + grantType + "&" + assertionType + "&scope=" + scope);

		// Asking JAX-RS for a String body means a non-2xx status raises WebApplicationException
		// instead of returning text.
		String responseBody = client.target(requestURL).request(MediaType.APPLICATION_JSON_TYPE)
				.post(Entity.entity(payload, MediaType.APPLICATION_FORM_URLENCODED_TYPE), String.class);

		logger.info("Access token response received");
		JSONObject body = new JSONObject(responseBody);

		return body.getString("access_token");
	}

	// Construct oauth header (Authorization: Bearer accessToken value)
	// Construct X-ActivationId header with the value of activation id

	public String sendDirectActivationRequest(String payload, String activationId, String token) {
		// The bearer token authorizes the call and X-ActivationId names the device being
		// activated; the returned endpointId is the id later used as X-EndpointId when sending
		// messages.
		String requestURL = serverURL + URL_POST_DIRECT_ACTIVATION;
		logger.info("Sending POST to: " + requestURL);
		Invocation.Builder builder = client.target(requestURL).request(MediaType.APPLICATION_JSON_TYPE);
		builder.header("Authorization", "Bearer " + token);
		builder.header("X-ActivationId", activationId);

		String responsePayload = builder.post(Entity.json(payload), String.class);
		logger.info("Activation Response: " + responsePayload);

		JSONObject jsonObject = new JSONObject(responsePayload);

		// get throws JSONException if the reply has no endpointId, and toString turns a value of
		// any JSON type into text.
		return jsonObject.get("endpointId").toString();

	}

	/**
	 * Registers the device with its secret encoded as Base64 of the platform-default bytes of
	 * sharedSecret, and returns the HTTP status from sendPostRequest.
	 */
	public int registerDevice(String hardwareId, String deviceName, String sharedSecret) {

		JSONObject deviceJson = new JSONObject();
		deviceJson.put("hardwareId", hardwareId);
		// BASE 64 sharedSecret
		deviceJson.put("sharedSecret", Base64.getEncoder().encodeToString(sharedSecret.getBytes()));
		deviceJson.put("name", deviceName);

		String requestURL = serverURL + URL_POST_DEVICE;

		return sendPostRequest(requestURL, deviceJson.toString());
	}

	/**
	 * Activates a device indirectly through a gateway: X-EndpointId carries the gateway's id
	 * rather than the device's, and the reply's endpointId is the new device's id.
	 */
	public String activateIDC(ActivationRequest request, String token, String gatewayId) {
		String requestURL = serverURL + URL_POST_INDIRECT_ACTIVATION;
		logger.info("Sending POST to: " + requestURL);
		Invocation.Builder builder = client.target(requestURL).request(MediaType.APPLICATION_JSON_TYPE);
		builder.header("Authorization", "Bearer " + token);
		builder.header("X-EndpointId", gatewayId);

		String responsePayload = builder.post(Entity.json(request.getDevicePayload()), String.class);

		JSONObject jsonObject = new JSONObject(responsePayload);
		return jsonObject.get("endpointId").toString();
	}

	/**
	 * The assertion is built from the shared secret and activation id, so the same pair used at
	 * registration must be passed here.
	 */
	public String getActivationToken(String activationId, String sharedSecret) {
		// generate client assertion from shared secret
		String clientAssertion = AuthenticationHelper.getClientAssertionForActivation(sharedSecret, activationId);

		return getAccessTokenFromServer(clientAssertion, true);
	}

	public String getGlobalToken(String deviceId) {
		// The private key is read from the classpath resource named by
		// DirectActivationRequestHelper.PRIVATE_KEY_FILE_PATH; if no such resource exists,
		// getResourceAsStream returns null.
		InputStream privateKeyInput = getClass().getClassLoader().getResourceAsStream(DirectActivationRequestHelper.PRIVATE_KEY_FILE_PATH);
		String clientAssertion = AuthenticationHelper.getClientAssertionForMessaging(privateKeyInput,deviceId);

		// Passing false gives a token with an empty scope, as used for messaging rather than
		// activation.
		return getAccessTokenFromServer(clientAssertion, false);
	}

	/**
	 * Gets an activation token, lets DirectActivationRequestHelper build the payload from the
	 * activation id, secret, token and device model, then posts it and returns the endpoint id.
	 */
	public String activateDevice(String activationId, String sharedSecret, String deviceModel) {
		String token = getActivationToken(activationId, sharedSecret);

		DirectActivationRequestHelper helper = new DirectActivationRequestHelper(activationId, sharedSecret, token);
		String payload = helper.getDirectActivationPayload(deviceModel);

		logger.debug("Activation payload: " + payload);
		// The same token that went into the payload also authorizes the activation call.
		return sendDirectActivationRequest(payload, activationId, token);
	}

	/**
	 * deviceId must be the endpoint id from activation, and token must be one from getGlobalToken.
	 */
	public int sendDataMessage(String deviceId, String token, Message message) {
		String requestURL = serverURL + URL_POST_MESSAGE;
		logger.info("Sending POST to: " + requestURL);
		Invocation.Builder builder = client.target(requestURL).request(MediaType.APPLICATION_JSON_TYPE);
		builder.header("Authorization", "Bearer " + token);
		builder.header("X-EndpointId", deviceId);

		// The body is a JSON array holding just this one message.
		List<Message> messageList = new ArrayList<Message>();
		messageList.add(message);

		String payload = toJsonString(messageList);
		logger.debug("POST body: " + payload);

		// The result is stored in the inherited response field, replacing whatever an earlier call
		// left there.
		response = builder.post(Entity.entity(payload, REQUEST_TYPE));
		logger.info("POST message Response: " + response.getStatus());
		return response.getStatus();
	}

	public int deleteDevice(String deviceId) {
		String requestURL = serverURL + URL_DEVICES + "/" + deviceId;
		return sendDeleteRequest(requestURL);
	}

	public int deleteDeviceModel(String urn) {
		// force=true is sent as a query parameter along with the model's urn in the path.
		String requestURL = serverURL + URL_DEVICE_MODELS + "/" + urn + "?force=true";
		return sendDeleteRequest(requestURL);
	}

	/**
	 * Builds serverURL + app context + "/" + type + "/" + id; for example iotApp "pm", type
	 * "factories", id "7" gives serverURL/productionMonitoring/webapi/v2/factories/7. An iotApp
	 * other than am or pm sends the DELETE to the bare serverURL.
	 */
	public int deleteAppModel(String id, String type,String iotApp) {
		String requestURL = serverURL;
		if (iotApp.equalsIgnoreCase("am")) {
			requestURL = requestURL + URL_AM_APP_CONTEXT + "/" + type + "/" + id;
		} else if (iotApp.equalsIgnoreCase("pm")) {
			requestURL = requestURL + URL_PM_APP_CONTEXT + "/" + type + "/" + id;
		}
		return sendDeleteRequest(requestURL);
	}

	/**
	 * The hardware id also serves as the activation id, and every device shares getSharedSecret();
	 * registration runs before activation.
	 */
	public String getDeviceId(String hardwareId, String deviceName, String deviceModel) {
		String sharedSecret = getSharedSecret();
		// The registration status is not checked, so activation runs whatever registration
		// returned.
		registerDevice(hardwareId, deviceName, sharedSecret);
		return activateDevice(hardwareId, sharedSecret, deviceModel);
	}

	public Device getDevice(String deviceId) {
		String requestURL = serverURL + URL_DEVICES + "/" + deviceId;
		// getResponseObject deserializes the body of the response this GET left in the inherited
		// field, so the two calls must stay in this order.
		sendGetRequest(requestURL);
		Device device = getResponseObject(Device.class);
		logger.info("Got device: " + toJsonString(device));
		return device;
	}

	public int createAssetType(AssetType assetType) {
		String requestURL = serverURL + URL_POST_ASSET_TYPE;
		int status = sendPostRequest(requestURL, assetType);
		logger.info("Create Asset Type Response Code: " + status);
		return status;
	}

	/**
	 * Posts the asset and returns the name field of the created asset's JSON reply.
	 */
	public String createAsset(Asset asset) {
		String requestURL = serverURL + URL_POST_ASSET;
		sendPostRequest(requestURL, asset);
		// The body is read from the inherited response that sendPostRequest left behind, so no
		// other request may run between these two lines.
		String responseBody = response.readEntity(String.class);
		logger.info("Create Asset response: " + responseBody);
		return new JSONObject(responseBody).get("name").toString();
	}

	public String createBaseModel(BaseModel model,String modelName) {
		// modelName picks the path segment; for example "Factory" gives
		// serverURL/productionMonitoring/webapi/v2/factories.
		String requestURL = serverURL+URL_PM_APP_CONTEXT+"/"+urlMap.get(modelName);
		int status = sendPostRequest(requestURL, model);
		String responseBody = response.readEntity(String.class);

		logger.info("Create PM Model Response Code: " + status);
		logger.info("Create PM Model response: " + responseBody);

		// The id the server assigned is taken from the reply body read just above.
		return new JSONObject(responseBody).get("id").toString();
	}

	/**
	 * Wraps the file as multipart form data, posts it to the import URL with the entity query
	 * parameter and returns the status; try-with-resources closes the response after its status is
	 * read.
	 */
	public int whenImportingCSV(File csvFile,String entity) throws Exception {

		FormDataMultiPart dataObject = givenFileToUpload(csvFile);
		try (final Response response = whenImportingAFile(MediaType.MULTIPART_FORM_DATA_TYPE, dataObject,entity)) {
			return response.getStatus();
		}
	}
	protected FormDataMultiPart givenFileToUpload(File file) throws Exception {
		final FormDataMultiPart upload = new FormDataMultiPart();

		final File uploadFile = new File(file.getAbsolutePath());
		// The upload goes in a single part named config.
		upload.bodyPart(new FileDataBodyPart("config", uploadFile, MediaType.MULTIPART_FORM_DATA_TYPE));
		return upload;
	}
	protected Response whenImportingAFile(final MediaType type, final FormDataMultiPart payload,String entity) {
		// For example, entity "routing" posts to
		// serverURL/productionMonitoring/webapi/v2/imports?entity=routing.
		return whenPostRequestIsIssued(serverURL+PM_IMPORT_URL+"?entity="+entity, payload, type);
	}
	protected Response whenPostRequestIsIssued(final String url, final FormDataMultiPart payload, final MediaType type) {

		// A separate client is built for each upload with Jersey's MultiPartFeature registered,
		// which is needed to write a FormDataMultiPart body.
		final Client multipartClient = createHttpClient(MultiPartFeature.class);
		return multipartClient.target(url).request().post(Entity.entity(payload, type));
	}

	//CSV file generation methods for routing, productionLine, productionPlan, maintenance schedule
	public File givenCSVForNewRouting(BaseModel baseModel) throws IOException{
		// The cast throws ClassCastException unless baseModel is a RoutingTask.
		RoutingTask task = (RoutingTask)baseModel;
		List<String> csvList = new ArrayList<>();
		csvList.add(task.getProductId());
		csvList.add(task.getId());
		csvList.add(task.getName()==null?"":task.getName());
		// Each machine id becomes its own column; for example product P1, task T1, no name and
		// machines M1, M2 give P1,T1,,M1,M2.
		csvList.addAll(task.getMachines());
		return givenCSVList(csvList,"routing.csv");

	}

	public File givenCSVForNewProductionLine(BaseModel baseModel) throws IOException{
		// The cast throws ClassCastException unless baseModel is a ProductionLine; the columns are
		// id, name, factory id, then one per machine.
		ProductionLine line = (ProductionLine)baseModel;
		List<String> csvList = new ArrayList<>();
		csvList.add(line.getId());
		csvList.add(line.getName()==null?"":line.getName());
		csvList.add(line.getFactoryId());
		csvList.addAll(line.getMachines());
		return givenCSVList(csvList,"productionline.csv");
	}

	public File givenCSVForNewProductionPlan(BaseModel baseModel) throws IOException{
		ProductionPlan plan = (ProductionPlan)baseModel;
		List<String> csvList = new ArrayList<>();
		// Start and end times are not null-checked, and toString fails on either being null.
		csvList.add(plan.getStartTime().toString());
		csvList.add(plan.getEndTime().toString());
		csvList.add(plan.getProductId());
		// Optional ids are written as empty strings, because writeLine fails on a null value.
		csvList.add(plan.getFactoryId()==null?"":plan.getFactoryId());
		csvList.add(plan.getProductionLineId()==null?"":plan.getProductionLineId());
		csvList.add(plan.getRoutingTaskId()==null?"":plan.getRoutingTaskId());
		csvList.add(plan.getMachineId()==null?"":plan.getMachineId());
		// Concatenating with "" turns the expected quantity into text for the CSV.
		csvList.add(plan.getExpectedQuantity()+"");
		return givenCSVList(csvList,"productionplan.csv");
	}
	public File givenCSVForNewMaintenanceSchedule(BaseModel baseModel) throws IOException{
		MaintenanceSchedule schedule = (MaintenanceSchedule)baseModel;
		List<String> csvList = new ArrayList<>();
		// The record is just the schedule's time windows, one per column.
		csvList.addAll(schedule.getTimeWindows());
		return givenCSVList(csvList,"maintenanceschdule.csv");
	}

	private File givenCSVList(List<String> csvList, String fileName) throws IOException{
		// The file is named relative to the process's working directory, so each call overwrites
		// the previous file of the same name there.
		Path path = Paths.get("",fileName).toAbsolutePath();
		File csvFile = new File(path.toString());
		// FileWriter truncates any existing file, and try-with-resources closes it even when
		// writing fails.
		try (FileWriter writer = new FileWriter(csvFile)) {
			writeLine(writer,csvList);
			writer.flush();
		}

		return csvFile;
	}

	/**
	 * Writes one CSV record ending in "\n" with DEFAULT_SEPARATOR between fields, e.g. a and b"c
	 * give a,"b""c".
	 */
	private static void writeLine(Writer writer, List<String> values) throws IOException {
		// A space is the marker for "no quoting"; any other character would enclose every value.
		char customQuote = ' ';

		boolean first = true;

		//default customQuote=NO_QUOTE_CHARACTER
		StringBuilder sb = new StringBuilder();
		// A null value throws NullPointerException at value.matches, so callers must pass empty
		// strings for missing fields.
		for (String value : values) {
			if (!first) {
				sb.append(DEFAULT_SEPARATOR);
			}
			// A space as customQuote means fields are written without enclosing quotes, except those
			// holding the separator, a quote or a line break, which get double quotes.
			char quote = customQuote == ' ' && value.matches("(?s).*[" + DEFAULT_SEPARATOR + "\"\r\n].*") ? '"' : customQuote;
			if (quote == ' ') {
				// Embedded quotes are doubled even when the value is not quoted.
				sb.append(followCSVformat(value));
			} else {
				sb.append(quote).append(followCSVformat(value)).append(quote);
			}

			first = false;
		}
		// The record always ends with a newline, so an empty list writes a file holding just "\n".
		sb.append("\n");
		writer.append(sb.toString());
	}

	/**
	 * Doubles each double quote, so 12" pipe becomes 12"" pipe; other characters are left
	 * unchanged.
	 */
	private static String followCSVformat(String value) {

		String result = value;
		if (result.contains("\"")) {
			result = result.replace("\"", "\"\"");
		}
		return result;
	}
}
