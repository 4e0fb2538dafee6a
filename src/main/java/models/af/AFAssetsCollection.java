/*
 * Jackson binds a JSON object's "Items" array to a list of AFAsset and skips every other key; the
 * list stays null when "Items" is absent.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFAssetsCollection {
	
	@JsonProperty("Items")
	private List<AFAsset> afAssets;

	public List<AFAsset> getAfAssets() {
		return afAssets;
	}

	public void setAfAssets(List<AFAsset> afAssets) {
		this.afAssets = afAssets;
	}
	
	
}
