package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's Player: a console user of the stand-in Server. What it is sent or hears
 * prints on the console.
 */
public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private final GameMode gameMode;
	private final List<String> permissions;
	private final World world;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, GameMode gameMode, List<String> permissions, World world) {
		this.name = name;
		this.gameMode = gameMode;
		this.permissions = permissions;
		this.world = world;
	}

	/**
	 * As on an offline-mode server, the same name gives the same id, in each new Player that a
	 * later join makes.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public String getDisplayName() {
		return name;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(0, 64, 0);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println(name + " hears " + sound + " at volume " + volume + ", pitch " + pitch);
	}

	public void closeInventory() {
		System.out.println(name + "'s inventory is closed");
	}
}
