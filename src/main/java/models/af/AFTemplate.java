/*
 * Jackson maps a template entry to this object: plain fields take "WebId", "Path", "Name" and
 * "BaseTemplate", and "Links" becomes a TemplateLink. Two getters reach into that TemplateLink for
 * its URLs. Unknown keys are skipped at both levels.
 */
package models.af;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AFTemplate {
	
	@JsonProperty("WebId")
	private String webId;
	
	@JsonProperty("Path")
	private String path;
	
	@JsonProperty("Name")
	private String name;
	
	/**
	 * This top-level "BaseTemplate" is a separate field from the "BaseTemplate" key inside
	 * "Links", which TemplateLink reads into baseTemplateLink.
	 */
	@JsonProperty("BaseTemplate")
	private String baseTemplate;
	
	@JsonProperty("Links")
	private TemplateLink templateLink;

	public String getWebId() {
		return webId;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getBaseTemplate() {
		return baseTemplate;
	}

	public TemplateLink getTemplateLink() {
		return templateLink;
	}
	
	/**
	 * Both link getters dereference templateLink without a check, so they throw
	 * NullPointerException when the JSON had no "Links" object.
	 */
	public String getBaseTemplateLink(){
		return templateLink.getBaseTemplateLink();
	}
	
	public String getTemplateAttributeLink(){
		return templateLink.getTemplateAttributesLink();
	}

	public void setWebId(String webId) {
		this.webId = webId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBaseTemplate(String baseTemplate) {
		this.baseTemplate = baseTemplate;
	}

	public void setTemplateLink(TemplateLink templateLink) {
		this.templateLink = templateLink;
	}

	/**
	 * Package-private inner class that holds the "AttributeTemplates" and "BaseTemplate" URLs from
	 * the "Links" object.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	class TemplateLink{
		
		@JsonProperty("AttributeTemplates")
		private String attributeTemplatesLink;
		
		@JsonProperty("BaseTemplate")
		private String baseTemplateLink;
		

		public TemplateLink() {
		}

		public String getBaseTemplateLink() {
			return baseTemplateLink;
		}

		public void setBaseTemplateLink(String baseTemplateLink) {
			this.baseTemplateLink = baseTemplateLink;
		}

		/**
		 * The accessor names say templateAttributes while the field says attributeTemplates; the
		 * field annotation alone decides which JSON key fills it.
		 */
		public String getTemplateAttributesLink() {
			return attributeTemplatesLink;
		}

		public void setTemplateAttributesLink(String attributeTemplatesLink) {
			this.attributeTemplatesLink = attributeTemplatesLink;
		}
	}
}
