package com.galvenor.notifications.common.receivers;

/**
 * Extra names of the service's configuration.
 */
public enum ConfigurationsProperties {
	/**
	 * The names serve as extra keys through toString, so renaming a constant changes the key.
	 */
	WAKEUP,
	REAL_TIME
}
