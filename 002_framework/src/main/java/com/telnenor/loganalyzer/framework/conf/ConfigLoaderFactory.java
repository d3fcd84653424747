package com.telnenor.loganalyzer.framework.conf;

/**
 * The factory class for getting the config loader
 */
public class ConfigLoaderFactory {

	/**
	 * Eagerly created singleton; getConfigLoader always hands back the XML loader, whatever the
	 * caller asks for.
	 */
	private static ConfigLoaderFactory instance = new ConfigLoaderFactory();

	public static ConfigLoaderFactory getInstance() {
		return instance;
	}

	private ConfigLoaderFactory() {

	}

	// Return the singleton XMLConfigLoader instance
	public ConfigLoader getConfigLoader() {
		return XMLConfigLoader.getInstance();
	}
}
