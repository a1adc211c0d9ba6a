/*
 * Bukkit's Server is an interface that the platform implements; here it is a class, and building
 * one creates and enables the plug-in at once.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Bukkit server, not a real one: it loads the plug-in that plugin.yml on the class
 * path names, then reads console lines, in which a user acts as players (see the README).
 */
public class Server {
	final String version;
	final Map<String,Player> players = new LinkedHashMap<String,Player>();
	private final World world = new World();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final FileConfiguration description = FileConfiguration.load(Server.class.getResourceAsStream("/plugin.yml"));
	private final JavaPlugin plugin;

	public Server(String version) throws Exception {
		this.version = version;
		// Each new Server replaces Bukkit's static server; Bukkit's own setServer refuses once one
		// is set.
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		pluginManager.register(description.getString("name"), plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(args.length > 0 ? args[0] : "1.12.2-R0.1-SNAPSHOT");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.console(line);
			} catch(Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Runs one console line.
	 */
	public void console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		Player player = players.get(words.length > 1 ? words[1] : "");
		PlayerInventory inventory = player == null ? null : player.getInventory();
		switch(words[0]) {
		case "join":
			boolean creative = words.length > 2 && words[2].equals("creative");
			players.put(words[1], new Player(words[1], creative ? GameMode.CREATIVE : GameMode.SURVIVAL, Arrays.asList(words).subList(creative ? 3 : 2, words.length), world));
			break;
		case "break":
			pluginManager.callEvent(new BlockBreakEvent(new Block(Material.valueOf(words[2]), new Location(0, 63, 0)), player));
			break;
		case "fill":
			while(inventory.firstEmpty() != -1) {
				inventory.addItem(new ItemStack(Material.STONE, 64, (short) 0));
			}
			break;
		case "pickup":
			// As on a server, a player with no empty slot picks nothing up, and no event fires.
			for(Item item : new ArrayList<Item>(world.items)) {
				if(inventory.firstEmpty() == -1) {
					break;
				}
				EntityPickupItemEvent entityEvent = new EntityPickupItemEvent(player, item);
				if(!version.startsWith("1.8")) {
					pluginManager.callEvent(entityEvent);
				}
				PlayerPickupItemEvent playerEvent = new PlayerPickupItemEvent(player, item);
				pluginManager.callEvent(playerEvent);
				if(!entityEvent.isCancelled() && !playerEvent.isCancelled()) {
					world.items.remove(item);
					inventory.addItem(item.getItemStack());
					System.out.println(words[1] + " picks up " + item.getItemStack());
				}
			}
			break;
		case "tick":
			scheduler.tick();
			break;
		case "inventory":
			for(ItemStack stack : inventory.getContents()) {
				if(stack != null) {
					System.out.println(stack);
				}
			}
			break;
		default:
			String usage = description.getString("commands." + words[0] + ".usage");
			if(usage == null) {
				System.out.println("Unknown command. Commands: join, break, fill, pickup, tick, inventory, or the plug-in's own.");
			} else if(!plugin.onCommand(System.out::println, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				System.out.println(usage);
			}
		}
	}
}
