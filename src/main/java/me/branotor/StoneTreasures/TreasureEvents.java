/*
 * Turns breaks of configured blocks into randomly chosen treasure items read from the plugin
 * config, in legendary, rare and common tiers. onStoneBreak filters the event, calls
 * chanceCalculator to count each tier's items, rolls once and calls one player*Treasure method.
 * That method builds the stack with name and lore, optionally plays a sound and broadcasts, then
 * either adds the stack to the inventory or drops it at the block one tick later. Dropped stacks
 * are recorded in soulBound with their finder, and onSoulPickup lets only that player take them.
 */
package me.branotor.StoneTreasures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class TreasureEvents implements Listener {
	Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("StoneTreasures");
	
	/**
	 * Material enum names such as STONE. The list is read once when this listener is constructed
	 * and is matched case-sensitively against the broken block's type name.
	 */
	private List<String> treasureBlocks = plugin.getConfig().getStringList("options.allowed-blocks");
	/**
	 * Maps a dropped treasure stack to the only player allowed to pick it up. An entry is added
	 * when a scheduled drop runs and removed when that player picks the stack up; other classes
	 * share it by reference through getSoulBound.
	 */
	HashMap<ItemStack,Player> soulBound = new HashMap<ItemStack,Player>();
	/**
	 * Per-tier item counts, set by chanceCalculator. The treasure methods draw an index from 1 to
	 * the count, so these stay 0 until chanceCalculator has run.
	 */
	int commonItemsSum;
	int rareItemsSum;
	int legendItemsSum;

	public HashMap<ItemStack,Player> getSoulBound() {
		return soulBound;
	}

	/**
	 * Only closes the open inventory view of every online player; it reads no config itself.
	 */
	public void onConfigReload() {
		for(Player player : Bukkit.getOnlinePlayers()) {
			player.closeInventory();
		}
	}
	
	/**
	 * getKeys(false) counts only the direct children of each items section, so entries keyed 1, 2
	 * and 3 give a count of 3 however many settings each entry holds.
	 */
	public void chanceCalculator() {
		commonItemsSum = plugin.getConfig().getConfigurationSection("common-treasure.items").getKeys(false).size(); // counts how many items are in common-treasure
		rareItemsSum = plugin.getConfig().getConfigurationSection("rare-treasure.items").getKeys(false).size(); // counts how many items are in the rare-treasure
		legendItemsSum = plugin.getConfig().getConfigurationSection("legendary-treasure.items").getKeys(false).size(); // counts how many items are in the legendary-treasure
	}
	
	@EventHandler
	public void onStoneBreak(BlockBreakEvent e) {
		Block block = e.getBlock();
		Player player = e.getPlayer();
		String blocktype = block.getType().toString();
		World world = player.getWorld();
		

		// Skips breaks that another listener already cancelled, so a block that stays in place
		// yields nothing.
		if(e.isCancelled()) {
			return;
		}
		
		// The block is compared by its Material enum name, for example STONE, against the
		// allowed-blocks list.
		if(!treasureBlocks.contains(blocktype)) {
			return;
		}
		
		if(!player.hasPermission("stonetreasures.use")) {
			return;
		}
		
		// With survival-only on, creative, adventure and spectator players get nothing; with it
		// off, every game mode qualifies.
		if((plugin.getConfig().getBoolean("options.survival-only")) && player.getGameMode() != GameMode.SURVIVAL) {
			return;
		}
		
		// Recounted on every break, so the counts follow the current config before an index is
		// drawn.
		chanceCalculator();
		
		// get the random chance and the config chances
		
		double random = Math.random();
		double commonChance = plugin.getConfig().getDouble("common-treasure.percent-chance") / 100;
		double rareChance = plugin.getConfig().getDouble("rare-treasure.percent-chance") / 100;
		double legendChance = plugin.getConfig().getDouble("legendary-treasure.percent-chance") / 100;
		Random ran = new Random();
		
		// The same roll is tested against each tier from rarest up, so each percent acts as an
		// upper bound and not as an independent chance. With common 50, rare 10 and legendary 2, a
		// roll of 0.01 gives legendary, 0.05 gives rare, 0.30 gives common and 0.70 gives nothing,
		// so rare really hits 8% and common 40%. A rare percent at or below the legendary percent
		// is never reached.
		if(random < legendChance) {
			playerLegendTreasure(player,ran,world,block);
		} else if(random < rareChance) {
			playerRareTreasure(player,ran,world,block);
		} else if(random < commonChance) {
			playerCommonTreasure(player,ran,world,block);
		} else {
			return;
		}
		
	}
	
	@EventHandler
	public void onSoulPickup(EntityPickupItemEvent e) {
		// Entities other than players are ignored, so their pickups are never blocked.
		if(e.getEntity() instanceof Player == false) {
			return;
		}
		final Player player = (Player) e.getEntity();
		ItemStack itemStack = e.getItem().getItemStack();
		
		// The owner check compares UUIDs. A different player is refused and the entry is kept,
		// while the owner's pickup removes the entry, so that stack is no longer guarded
		// afterwards.
		Player allowed = soulBound.get(itemStack);
		if(allowed == null) {
			return;
		} else if (!player.getUniqueId().equals(allowed.getUniqueId())) {
			e.setCancelled(true);
			return;
		}
		soulBound.remove(itemStack);
	}

	public void playerLegendTreasure(final Player player, Random ran, final World world, final Block block) {
		// nextInt(n) returns 0 to n-1, so the +1 maps onto config keys 1 to n; with 3 legendary
		// items the index is 1, 2 or 3. A count of 0 makes nextInt throw IllegalArgumentException.
		int legendIndex = ran.nextInt(legendItemsSum) + 1;
		// Material.getMaterial returns null for a name that matches no material.
		Material legendTreasure = Material.getMaterial(plugin.getConfig().getString("legendary-treasure.items." + legendIndex + ".item"));
		int legendAmount = plugin.getConfig().getInt("legendary-treasure.items." + legendIndex + ".amount");
		int legendDamage = plugin.getConfig().getInt("legendary-treasure.items." + legendIndex + ".damage-value");
		// A missing or zero amount reads as 0 from getInt and is raised to 1, so a legendary drop
		// always holds at least one item. The rare and common methods do not make this check.
		if(legendAmount == 0) {
			legendAmount = 1;
		}
		// The Runnable can only capture effectively final locals, and legendAmount is reassigned
		// above, so finalLegendAmount carries the amount into it.
		final int finalLegendAmount = legendAmount;
		// The damage value is narrowed to a byte, so values outside -128 to 127 wrap; for example,
		// 200 becomes -56.
		final ItemStack legendItem = new ItemStack(legendTreasure,legendAmount,(byte) legendDamage);
		String legendName = plugin.getConfig().getString("legendary-treasure.items." + legendIndex + ".name"); // check if name is empty, if not, continue
		ItemMeta legendMeta = legendItem.getItemMeta();
		if(legendName != null) {
			legendName = ChatColor.translateAlternateColorCodes('&', legendName);
			legendMeta.setDisplayName(legendName); // if name is not empty, sets custom name
		}
		// getStringList gives an empty list for a missing key, so an item without lore gets an
		// empty lore list set.
		List <String> legendLore = plugin.getConfig().getStringList("legendary-treasure.items." + legendIndex + ".lore"); // gets string list of lore
		List <String> legendColoredLore = new ArrayList<String>();
		if(legendLore != null) { // check if lore is missing
			for (String s : legendLore) {
				legendColoredLore.add(ChatColor.translateAlternateColorCodes('&',s)); // translates lore from lore to legendColoredLore to translate color codes
			}
			legendMeta.setLore(legendColoredLore); // sets the colored lore
		}
		
		// Volume comes from an integer setting and pitch is fixed at 1.0; the sound plays only for
		// the finder, at the finder's location.
		if(plugin.getConfig().getBoolean("legendary-treasure.playsound.enabled")) {
			Sound legendSound = Sound.valueOf(plugin.getConfig().getString("legendary-treasure.playsound.sound"));
			int legendSoundVolume = plugin.getConfig().getInt("legendary-treasure.playsound.volume");
			if(legendSound != null) {
				player.playSound(player.getLocation(), legendSound, legendSoundVolume, 1.0F);
			}
		}
		legendItem.setItemMeta(legendMeta);
		// The broadcast fires whichever route the item takes below, including a drop.
		if(plugin.getConfig().getBoolean("legendary-treasure.broadcast.enabled")) {
			String legendBroadcast = plugin.getConfig().getString("legendary-treasure.broadcast.message");			
			// %player% becomes the finder's display name, and %item% becomes the material's enum
			// name, not the custom item name.
			if(legendBroadcast.contains("%player%")) {
				legendBroadcast = legendBroadcast.replace("%player%", player.getDisplayName()); // if matches replacement string, replace string with value for %player%
			}
			if(legendBroadcast.contains("%item%")) {
				legendBroadcast = legendBroadcast.replaceAll("%item%", legendTreasure.toString()); // if matches replacement string, replace string with item
			}
			// The finder is left out here and gets the separate treasure message below instead.
			for(Player online : Bukkit.getOnlinePlayers()) {
				if(!online.equals(player)) {
					online.sendMessage(ChatColor.translateAlternateColorCodes('&',legendBroadcast)); // sends the broadcast to every other player
				}
			}
		}
		
		if(plugin.getConfig().getBoolean("options.drop-to-inventory")) {
			// firstEmpty returns -1 only when no slot is empty. An inventory whose only room is in
			// a partly filled matching stack therefore counts as full, and the item goes to the
			// ground.
			if(player.getInventory().firstEmpty() != -1) {
				player.getInventory().addItem(legendItem);
				String legendMessage = plugin.getConfig().getString("legendary-treasure.message");
				if(legendMessage.contains("%item%")) {
					legendMessage = legendMessage.replaceAll("%item%", legendTreasure.toString());
				}
				if(legendMessage.contains("%amount%")) {
					legendMessage = legendMessage.replaceAll("%amount%", Integer.toString(legendAmount));
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', legendMessage));
				// Items put straight into the inventory return here without entering soulBound, so
				// only dropped treasure is bound.
				return;
			} else {
				// With the inventory full, the item is dropped at the broken block on the main
				// thread one tick later, and drop-message is sent in place of message.
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						world.dropItem(block.getLocation(), legendItem);
						// The binding is made in the same task as the drop, so the map entry
						// exists from the moment the item is on the ground.
						soulBound.put(legendItem, player);
						String legendDropMessage = plugin.getConfig().getString("legendary-treasure.drop-message");
						if(legendDropMessage.contains("%item%")) {
							legendDropMessage = legendDropMessage.replaceAll("%item%",legendTreasure.toString());
						}
						if(legendDropMessage.contains("%amount%")) {
							legendDropMessage = legendDropMessage.replaceAll("%amount%", Integer.toString(finalLegendAmount));
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', legendDropMessage));
					}
				},1L);
			}
		} else {

		// With drop-to-inventory off, every legendary treasure is dropped at the block one tick
		// later, bound to the finder, and announced with the normal message.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				world.dropItem(block.getLocation(), legendItem);
				soulBound.put(legendItem, player);
				String legendMessage = plugin.getConfig().getString("legendary-treasure.message"); // gets message
				if(legendMessage.contains("%item%")) {
					legendMessage = legendMessage.replaceAll("%item%", legendTreasure.toString()); // if matches string, replace string with item
				}
				if(legendMessage.contains("%amount%")) {
					legendMessage = legendMessage.replaceAll("%amount%", Integer.toString(finalLegendAmount)); // if matches string, replace amount with string
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', legendMessage));
			}
		},1L);
		}
	}
	
	public void playerRareTreasure(final Player player, Random ran, final World world, final Block block) {
		// Uses the same index rule as the legendary tier, giving keys 1 to rareItemsSum.
		int rareIndex = ran.nextInt(rareItemsSum) + 1;
		// Unlike the legendary tier, an amount of 0 from a missing key goes into the ItemStack
		// unchanged.
		int rareAmount = plugin.getConfig().getInt("rare-treasure.items." + rareIndex + ".amount");
		int rareDamage = plugin.getConfig().getInt("rare-treasure.items." + rareIndex + ".damage-value");
		Material rareTreasure = Material.getMaterial(plugin.getConfig().getString("rare-treasure.items." + rareIndex + ".item"));
		final ItemStack rareItem = new ItemStack(rareTreasure,rareAmount,(byte) rareDamage);
		
		String rareName = plugin.getConfig().getString("rare-treasure.items." + rareIndex + ".name");
		ItemMeta rareMeta = rareItem.getItemMeta();
		if(rareName != null) {
			rareName = ChatColor.translateAlternateColorCodes('&', rareName);
			rareMeta.setDisplayName(rareName);
		}
		List<String> rareLore = plugin.getConfig().getStringList("rare-treasure.items." + rareIndex + ".lore");
		List<String> rareColoredLore = new ArrayList<String>();
		if(rareLore != null) {
			for(String s: rareLore) {
				rareColoredLore.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			rareMeta.setLore(rareColoredLore);
		}
		// Name and lore are applied before the sound and broadcast here; nothing in between reads
		// the meta, so the order does not change the item.
		rareItem.setItemMeta(rareMeta);
		
		if(plugin.getConfig().getBoolean("rare-treasure.playsound.enabled")) {
			Sound rareSound = Sound.valueOf(plugin.getConfig().getString("rare-treasure.playsound.sound"));
			int rareSoundVolume = plugin.getConfig().getInt("rare-treasure.playsound.volume");
			if(rareSound != null) {
				player.playSound(player.getLocation(), rareSound, rareSoundVolume, 1.0F);
			}
		}

		if(plugin.getConfig().getBoolean("rare-treasure.broadcast.enabled")) {
			String rareBroadcast = plugin.getConfig().getString("rare-treasure.broadcast.message");
			if(rareBroadcast.contains("%player%")) {
				rareBroadcast = rareBroadcast.replace("%player%", player.getDisplayName());
			}
			if(rareBroadcast.contains("%item%")) {
				rareBroadcast = rareBroadcast.replaceAll("%item%", rareTreasure.toString());
			}
			for(Player online : Bukkit.getOnlinePlayers()) {
				if(!online.equals(player)) {
					online.sendMessage(ChatColor.translateAlternateColorCodes('&',rareBroadcast));
				}
			}
		}
		// Routing matches the legendary tier: the inventory when a slot is empty, otherwise a
		// tick-delayed drop with drop-message. rareAmount is never reassigned, so the Runnables
		// can use it directly.
		if(plugin.getConfig().getBoolean("options.drop-to-inventory")) {
			if(player.getInventory().firstEmpty() != -1) {
				player.getInventory().addItem(rareItem);
				String rareMessage = plugin.getConfig().getString("rare-treasure.message");
				if(rareMessage.contains("%item%")) {
					rareMessage = rareMessage.replaceAll("%item%", rareTreasure.toString());
				}
				if(rareMessage.contains("%amount%")) {
					rareMessage = rareMessage.replaceAll("%amount%", Integer.toString(rareAmount));
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', rareMessage));
				return;
			} else {
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						world.dropItem(block.getLocation(),rareItem);
						soulBound.put(rareItem, player);
						String rareDropMessage = plugin.getConfig().getString("rare-treasure.drop-message");
						if(rareDropMessage.contains("%item%")) {
							rareDropMessage = rareDropMessage.replaceAll("%item%", rareTreasure.toString());
						}
						if(rareDropMessage.contains("%amount%")) {
							rareDropMessage = rareDropMessage.replaceAll("%amount%", Integer.toString(rareAmount));
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', rareDropMessage));
					}
				},1L);
			}
		} else {
			// The default route when drop-to-inventory is off: every rare treasure is dropped and
			// soul-bound to the finder.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
					world.dropItem(block.getLocation(), rareItem);
					soulBound.put(rareItem, player);
					String rareMessage = plugin.getConfig().getString("rare-treasure.message");
					if(rareMessage.contains("%item%")) {
						rareMessage = rareMessage.replaceAll("%item%", rareTreasure.toString());
					}
					if(rareMessage.contains("%amount%")) {
						rareMessage = rareMessage.replaceAll("%amount%", Integer.toString(rareAmount));
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', rareMessage));
				}
			},1L);
		}
	}
	public void playerCommonTreasure(final Player player, Random ran, final World world, final Block block) {
		// The common tier follows the rare tier's steps, reading its keys under common-treasure;
		// the index runs from 1 to commonItemsSum.
		int commonIndex = ran.nextInt(commonItemsSum) + 1;
		Material commonTreasure = Material.getMaterial(plugin.getConfig().getString("common-treasure.items." + commonIndex + ".item") );
		
		int commonDamage = plugin.getConfig().getInt("common-treasure.items." + commonIndex + ".damage-value");

		int commonAmount = plugin.getConfig().getInt("common-treasure.items." + commonIndex + ".amount");
		
		// The amount comes straight from config, so a missing amount reads as 0, and the damage
		// value is narrowed to a byte as in the other tiers.
		final ItemStack commonItem = new ItemStack(commonTreasure,commonAmount,(byte) commonDamage);
		String commonName = plugin.getConfig().getString("common-treasure.items." + commonIndex + ".name");
		ItemMeta commonMeta = commonItem.getItemMeta();
		if(commonName != null) {
			commonName = ChatColor.translateAlternateColorCodes('&', commonName);
			commonMeta.setDisplayName(commonName);
		}
		List<String> commonLore = plugin.getConfig().getStringList("common-treasure.items." + commonIndex + ".lore");
		List<String> commonColoredLore = new ArrayList<String>();
		if(commonLore != null) {
			for(String s: commonLore) {
				commonColoredLore.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			commonMeta.setLore(commonColoredLore);
		}
		commonItem.setItemMeta(commonMeta);
		
		if(plugin.getConfig().getBoolean("common-treasure.playsound.enabled")) {
			Sound commonSound = Sound.valueOf(plugin.getConfig().getString("common-treasure.playsound.sound"));
			int commonSoundVolume = plugin.getConfig().getInt("common-treasure.playsound.volume");
			if(commonSound != null) {
				player.playSound(player.getLocation(), commonSound, commonSoundVolume, 1.0F);
			}
		}

		if(plugin.getConfig().getBoolean("common-treasure.broadcast.enabled")) {
			String commonBroadcast = plugin.getConfig().getString("common-treasure.broadcast.message");
			if(commonBroadcast.contains("%player%")) {
				commonBroadcast = commonBroadcast.replace("%player%", player.getDisplayName());
			}
			if(commonBroadcast.contains("%item%")) {
				commonBroadcast = commonBroadcast.replaceAll("%item%", commonTreasure.toString());
			}
			for(Player online : Bukkit.getOnlinePlayers()) {
				if(!online.equals(player)) {
					online.sendMessage(ChatColor.translateAlternateColorCodes('&',commonBroadcast));
				}
			}
		}
		// As in the other tiers, the broadcast has already gone out whichever route is taken here.
		if(plugin.getConfig().getBoolean("options.drop-to-inventory")) {
			if(player.getInventory().firstEmpty() != -1) {
				player.getInventory().addItem(commonItem);
				String commonMessage = plugin.getConfig().getString("common-treasure.message");
				if(commonMessage.contains("%item%")) {
					commonMessage = commonMessage.replaceAll("%item%", commonTreasure.toString());
				}
				if(commonMessage.contains("%amount%")) {
					commonMessage = commonMessage.replaceAll("%amount%", Integer.toString(commonAmount));
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', commonMessage));
				return;
			} else {
				// The drop, the binding and the drop message all run inside one task, so the
				// player sees the message only once the item lies at the block.
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						world.dropItem(block.getLocation(), commonItem);
						soulBound.put(commonItem, player);
						String commonDropMessage = plugin.getConfig().getString("common-treasure.drop-message");
						if(commonDropMessage.contains("%item%")) {
							commonDropMessage = commonDropMessage.replaceAll("%item%", commonTreasure.toString());
						}
						if(commonDropMessage.contains("%amount%")) {
							commonDropMessage = commonDropMessage.replaceAll("%amount%", Integer.toString(commonAmount));
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', commonDropMessage));
					}
				},1L);
				return;
			}
		} else {
			// The default route when drop-to-inventory is off: every common treasure is dropped
			// one tick later and soul-bound to the finder.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
					world.dropItem(block.getLocation(), commonItem);
					soulBound.put(commonItem, player);
					String commonMessage = plugin.getConfig().getString("common-treasure.message");
					if(commonMessage.contains("%item%")) {
						commonMessage = commonMessage.replaceAll("%item%", commonTreasure.toString());
					}
					if(commonMessage.contains("%amount%")) {
						commonMessage = commonMessage.replaceAll("%amount%", Integer.toString(commonAmount));
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',commonMessage));
				}
			},1L);
		}
	}
}
