package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin: its config.yml lives in plugins/NAME, NAME being the one that
 * the plugin.yml beside it gives.
 */
public abstract class JavaPlugin implements Plugin {
	private final File configFile = new File("plugins/" + FileConfiguration.load(getClass().getResourceAsStream("/plugin.yml")).getString("name"), "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try(InputStream in = new FileInputStream(configFile)) {
			config = FileConfiguration.load(in);
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Copies the config.yml beside plugin.yml to the data folder, unless one is there.
	 */
	public void saveDefaultConfig() {
		if(configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
