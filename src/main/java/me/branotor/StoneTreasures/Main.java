package me.branotor.StoneTreasures;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers the listener that fits the server's version and answers /stonetreasures reload.
 */
public class Main extends JavaPlugin {
	TreasureEvents treasureEvents;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		// 1.8 has no EntityPickupItemEvent. Only one listener is registered, or each break would
		// roll twice.
		if(Bukkit.getBukkitVersion().startsWith("1.8")) {
			OnedotEightEvents onedotEightEvents = new OnedotEightEvents();
			treasureEvents = onedotEightEvents.TE;
			getServer().getPluginManager().registerEvents(onedotEightEvents, this);
		} else {
			treasureEvents = new TreasureEvents();
			getServer().getPluginManager().registerEvents(treasureEvents, this);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			reloadConfig();
			treasureEvents.onConfigReload();
			sender.sendMessage("StoneTreasures config reloaded.");
			return true;
		}
		return false;
	}
}
