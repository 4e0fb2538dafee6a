package models.af;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The mapping file: each AF template (src) names the IoT business object it becomes (dest), and
 * each of its fields the attribute that it fills.
 */
public class TemplatesMapping {

	@JsonProperty("templates")
	private List<TemplateBOMapping> templates;

	public List<TemplateBOMapping> getTemplates() {
		return templates;
	}

	public static class TemplateBOMapping {

		@JsonProperty("src")
		private String src;

		@JsonProperty("dest")
		private String dest;

		@JsonProperty("fields")
		private List<FieldMapping> fields;

		public String getSrc() {
			return src;
		}

		public String getDest() {
			return dest;
		}

		public List<FieldMapping> getFields() {
			return fields;
		}

		public static class FieldMapping {

			@JsonProperty("srcField")
			private String srcField;

			@JsonProperty("destField")
			private String destField;

			public String getSrcField() {
				return srcField;
			}

			public String getDestField() {
				return destField;
			}
		}
	}
}
