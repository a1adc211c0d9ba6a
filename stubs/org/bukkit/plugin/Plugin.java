/*
 * Declares only two of Bukkit's Plugin methods.
 */
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Bukkit's Plugin.
 */
public interface Plugin {
	FileConfiguration getConfig();

	Server getServer();
}
