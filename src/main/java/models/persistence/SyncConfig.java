package models.persistence;

import java.util.Set;

/**
 * A sync with the values stored for it: the AF template paths, the IoT app and the mapping file.
 */
public class SyncConfig {
	private final String syncName;
	private final String configName;
	private final Set<String> templatePath;
	private final String iotAppName;
	private final String mappingFilePath;

	public SyncConfig(String syncName, String configName, Set<String> templatePath, String iotAppName,
			String mappingFilePath) {
		this.syncName = syncName;
		this.configName = configName;
		this.templatePath = templatePath;
		this.iotAppName = iotAppName;
		this.mappingFilePath = mappingFilePath;
	}

	public String getSyncName() {
		return syncName;
	}

	public String getConfigName() {
		return configName;
	}

	public Set<String> getTemplatePath() {
		return templatePath;
	}

	public String getIotAppName() {
		return iotAppName;
	}

	public String getMappingFilePath() {
		return mappingFilePath;
	}
}
