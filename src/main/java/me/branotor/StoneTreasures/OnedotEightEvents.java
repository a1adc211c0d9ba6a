/*
 * Listens for block breaks and item pickups, and hands each treasure roll to a TreasureEvents
 * instance that it creates itself. A break of a configured block qualifies when the break is not
 * cancelled, the player holds the use permission and the survival-only setting allows the player's
 * game mode. On a qualifying break it refreshes TE's item counts, rolls one random number against
 * the legendary, rare and common thresholds, and calls the matching TE method. Pickups check the
 * soul-bound map taken from that same TE, so only drops recorded by that TE are guarded here.
 */
package me.branotor.StoneTreasures;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class OnedotEightEvents implements Listener {
	Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("StoneTreasures");
	
	private List<String> treasureBlocks = plugin.getConfig().getStringList("options.allowed-blocks");	
	TreasureEvents TE = new TreasureEvents();
	/**
	 * This is the same map object that TE fills when it schedules a drop, so entries TE puts there
	 * are visible to onSoulBoundPickup.
	 */
	HashMap<ItemStack, Player> soulBound = TE.getSoulBound();
	
	@EventHandler
	public void onStoneBreak(BlockBreakEvent e) {
		Block block = e.getBlock();
		Player player = e.getPlayer();
		String blocktype = block.getType().toString();
		World world = player.getWorld();
		

		if(e.isCancelled()) {
			return;
		}
		
		if(!treasureBlocks.contains(blocktype)) {
			return;
		}
		
		if(!player.hasPermission("stonetreasures.use")) {
			return;
		}
		
		if((plugin.getConfig().getBoolean("options.survival-only")) && player.getGameMode() != GameMode.SURVIVAL) {
			return;
		}
		
		// Must run before the treasure calls below, because they draw an item index from the
		// counts it sets.
		TE.chanceCalculator();
		
		// get the random chance and the config chances
		
		double random = Math.random();
		double commonChance = plugin.getConfig().getDouble("common-treasure.percent-chance") / 100;
		double rareChance = plugin.getConfig().getDouble("rare-treasure.percent-chance") / 100;
		double legendChance = plugin.getConfig().getDouble("legendary-treasure.percent-chance") / 100;
		Random ran = new Random();
		
		// The tiers are checked from rarest up against one roll, exactly as in
		// TreasureEvents.onStoneBreak.
		if(random < legendChance) {
			TE.playerLegendTreasure(player,ran,world,block);
		} else if(random < rareChance) {
			TE.playerRareTreasure(player,ran,world,block);
		} else if(random < commonChance) {
			TE.playerCommonTreasure(player,ran,world,block);
		} else {
			return;
		}
		
	}
	
	@EventHandler
	
	public void onSoulBoundPickup(PlayerPickupItemEvent e) {
		final Player player = e.getPlayer();
		ItemStack itemStack = e.getItem().getItemStack();
		
		// The lookup uses ItemStack equality, so any stack equal to a recorded drop matches. The
		// owner's own pickup clears the entry, and a pickup by anyone else is cancelled.
		Player allowed = soulBound.get(itemStack);
		if(allowed == null) {
			return;
		} else if (!player.getUniqueId().equals(allowed.getUniqueId())) {
			e.setCancelled(true);
			return;
		}
		soulBound.remove(itemStack);
	}
}
