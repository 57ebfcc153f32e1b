// Stand-in for the Google Analytics SDK's hit builders: a hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<String, String>();
			// Keys here are plain names such as type, whereas Google Analytics' builders use
			// protocol keys such as &t.
			hit.put("type", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private Map<String, String> hit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			hit.put("type", "event");
		}

		public void setCategory(String category) {
			hit.put("category", category);
		}

		public void setAction(String action) {
			hit.put("action", action);
		}

		public void setLabel(String label) {
			hit.put("label", label);
		}

		public void setCustomDimension(int index, String dimension) {
			hit.put("dimension" + index, dimension);
		}

		public void setCustomMetric(int index, float metric) {
			hit.put("metric" + index, Float.toString(metric));
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}
}
