package config;

import java.util.Map;

// the settings a parser session reads with: the project's settings, by key
public class ParserConfig {
	private final Map<String, String> settings;

	/**
	 * The map is kept as given, not copied, so later changes to it show here.
	 */
	public ParserConfig(Map<String, String> settings) {
		this.settings = settings;
	}
}
