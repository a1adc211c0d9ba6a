/*
 * Drives the plug-in end to end: each test writes plugins/StoneTreasures/config.yml, points
 * System.out at a buffer and builds an org.bukkit Server, which enables Main. It then types
 * console lines through run and compares the exact printed text of what players are sent, hear and
 * hold. writeConfig must come before start, so that saveDefaultConfig finds the file and leaves it
 * alone. A second start in one test builds a fresh Server and Main, so players who joined earlier
 * are gone.
 */
package me.branotor.StoneTreasures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.junit.After;
import org.junit.Test;

/**
 * Starts the stand-in server with a config.yml written here and acts as players on its console.
 */
public class StoneTreasuresTest {
	/**
	 * Does not start with "1.8", so Main registers TreasureEvents directly and the Server fires
	 * EntityPickupItemEvent.
	 */
	static final String NEW = "1.12.2-R0.1-SNAPSHOT";
	/**
	 * A printed stack: amount, type, ":" damage, then display name and lore, with the config's
	 * '&b' and '&7' shown as section-sign codes; the common tier gives 2, COAL, 0, "§bcommon",
	 * [§7found].
	 */
	static final String COAL = "2 COAL:0 \u00a7bcommon [\u00a77found]";
	/**
	 * Kept so that restoreConsole can undo the redirect that start makes.
	 */
	final PrintStream console = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/**
	 * Every tier gives 2 of its item with a sound, a broadcast and messages; a percent of 100 or 0
	 * makes its roll certain.
	 */
	static String config(String options, int common, int rare, int legendary) {
		// Only STONE is allowed, so breaking DIRT must give nothing; options is spliced inside the
		// options braces.
		return "options: {allowed-blocks: [STONE], " + options + "}\n" + tier("common", common, "COAL") + tier("rare", rare, "DIAMOND") + tier("legendary", legendary, "EMERALD");
	}

	static String tier(String tier, int percent, String item) {
		// tier("common", 100, "COAL") gives a common-treasure section that always rolls and holds
		// one item under key 1.
		return tier + "-treasure: {percent-chance: " + percent + ", items: {1: {item: " + item + ", amount: 2, damage-value: 0, name: '&b" + tier + "', lore: ['&7found']}},"
				+ " playsound: {enabled: true, sound: ENTITY_PLAYER_LEVELUP, volume: 3}, broadcast: {enabled: true, message: '&e%player% found %item%'},"
				+ " message: '&aGot %amount% %item%', drop-message: '&cDropped %amount% %item%'}\n";
	}

	/**
	 * Common always rolls and rare and legendary never do; the treasure goes to the inventory, for
	 * survival players only.
	 */
	static final String INVENTORY = config("survival-only: true, drop-to-inventory: true", 100, 0, 0);

	void writeConfig(String config) throws Exception {
		File file = new File("plugins/StoneTreasures/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes("UTF-8"));
	}

	void start(String version, String config) throws Exception {
		writeConfig(config);
		// Redirected before the Server is built, so output printed during onEnable is captured
		// too.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Each new Server replaces Bukkit's static server and makes a new Main.
		server = new Server(version);
	}

	String run(String... lines) throws Exception {
		// Cleared so that the result holds only what these lines print.
		out.reset();
		for(String line : lines) {
			server.console(line);
		}
		// Line separators are normalised so that the "\n" in the expectations also hold on
		// Windows.
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	TreasureEvents treasureEvents() {
		// On 1.8 this is the TreasureEvents held by OnedotEightEvents.
		return ((Main) Bukkit.getServer().getPluginManager().getPlugin("StoneTreasures")).treasureEvents;
	}

	@Test
	public void treasureGoesToTheInventoryWithItsMessage() throws Exception {
		start(NEW, INVENTORY);
		run("join alice stonetreasures.use");
		// alice is alone, so no broadcast line is expected; the sound comes before her message.
		assertEquals("alice hears ENTITY_PLAYER_LEVELUP at volume 3.0, pitch 1.0\n[alice] \u00a7aGot 2 COAL\n" + COAL + "\n", run("break alice STONE", "inventory alice"));
	}

	@Test
	public void higherTiersWin() throws Exception {
		start(NEW, config("survival-only: true, drop-to-inventory: true", 100, 100, 100));
		run("join alice stonetreasures.use");
		// With every tier certain, the legendary EMERALD is the one given, so higher tiers are
		// checked first.
		assertTrue(run("break alice STONE").contains("Got 2 EMERALD"));
		start(NEW, config("survival-only: true, drop-to-inventory: true", 100, 100, 0));
		run("join alice stonetreasures.use");
		assertTrue(run("break alice STONE").contains("Got 2 DIAMOND"));
	}

	/**
	 * Also a break that another plug-in, such as a region protection, has cancelled.
	 */
	@Test
	public void gatesGiveNothing() throws Exception {
		for(String version : new String[] {NEW, "1.8.8-R0.1-SNAPSHOT"}) {
			start(version, INVENTORY);
			// bob lacks stonetreasures.use, and carol is creative while survival-only is true.
			run("join alice stonetreasures.use", "join bob", "join carol creative stonetreasures.use");
			assertEquals("", run("break alice DIRT", "break bob STONE", "break carol STONE"));
			// The first online player is alice, because players keep join order.
			BlockBreakEvent cancelled = new BlockBreakEvent(new Block(Material.STONE, new Location(0, 63, 0)), Bukkit.getOnlinePlayers().iterator().next());
			cancelled.setCancelled(true);
			Bukkit.getServer().getPluginManager().callEvent(cancelled);
			assertEquals("", run("inventory alice"));
		}
	}

	/**
	 * A full inventory: the item drops a tick later and only its finder picks it up.
	 */
	void soulBoundDrop(String version) throws Exception {
		start(version, INVENTORY);
		// fill leaves alice no empty slot, so the treasure cannot go to her inventory.
		run("join alice stonetreasures.use", "join bob", "fill alice");
		// At the break only the sound and bob's broadcast appear; the drop and its message wait a
		// tick.
		assertEquals("alice hears ENTITY_PLAYER_LEVELUP at volume 3.0, pitch 1.0\n[bob] \u00a7ealice found COAL\n", run("break alice STONE"));
		assertEquals(COAL + " dropped at 0.0, 63.0, 0.0\n[alice] \u00a7cDropped 2 COAL\n", run("tick"));
		// bob has room, but the pickup is refused because the item is bound to alice.
		assertEquals("", run("pickup bob"));
		// Writes through the array that getContents returns, giving alice one empty slot.
		Bukkit.getOnlinePlayers().iterator().next().getInventory().getContents()[0] = null;
		assertEquals("alice picks up " + COAL + "\n", run("pickup alice"));
		assertTrue(treasureEvents().getSoulBound().isEmpty());
	}

	@Test
	public void fullInventoryDropIsSoulBound() throws Exception {
		soulBoundDrop(NEW);
	}

	@Test
	public void oneDotEightServerGuardsThroughPlayerPickup() throws Exception {
		// 1.8 fires no EntityPickupItemEvent, so the binding must hold through
		// PlayerPickupItemEvent.
		soulBoundDrop("1.8.8-R0.1-SNAPSHOT");
	}

	@Test
	public void mobPickupOfSoulBoundItemIsLeftAlone() throws Exception {
		start(NEW, INVENTORY);
		run("join alice stonetreasures.use", "fill alice", "break alice STONE", "tick");
		// A mob, not a player, picks up an Item wrapping the bound stack.
		EntityPickupItemEvent event = new EntityPickupItemEvent(new LivingEntity(), new Item(treasureEvents().getSoulBound().keySet().iterator().next()));
		Bukkit.getServer().getPluginManager().callEvent(event);
		assertFalse(event.isCancelled());
		assertEquals(1, treasureEvents().getSoulBound().size());
	}

	@Test
	public void withoutDropToInventoryTheItemDropsWithTheMessage() throws Exception {
		start(NEW, config("survival-only: true, drop-to-inventory: false", 100, 0, 0));
		run("join alice stonetreasures.use");
		run("break alice STONE");
		// Even with room in the inventory, the item drops on the next tick and is followed by the
		// normal message, not drop-message.
		assertEquals(COAL + " dropped at 0.0, 63.0, 0.0\n[alice] \u00a7aGot 2 COAL\n", run("tick"));
	}

	@Test
	public void broadcastAndSoundOnlyWhenEnabled() throws Exception {
		start(NEW, INVENTORY);
		run("join alice stonetreasures.use", "join bob");
		assertEquals("alice hears ENTITY_PLAYER_LEVELUP at volume 3.0, pitch 1.0\n[bob] \u00a7ealice found COAL\n[alice] \u00a7aGot 2 COAL\n", run("break alice STONE"));
		// Switches off both playsound and broadcast, which share the text "enabled: true".
		start(NEW, INVENTORY.replace("enabled: true", "enabled: false"));
		run("join alice stonetreasures.use", "join bob");
		assertEquals("[alice] \u00a7aGot 2 COAL\n", run("break alice STONE"));
	}

	@Test
	public void reloadTakesEditsAndClosesInventories() throws Exception {
		start(NEW, INVENTORY);
		run("join alice stonetreasures.use");
		writeConfig(INVENTORY.replace("Got", "Found"));
		// The edit made after start shows only after reload, which first closes each online
		// player's inventory.
		assertEquals("alice's inventory is closed\nStoneTreasures config reloaded.\n", run("stonetreasures reload"));
		assertTrue(run("break alice STONE").contains("[alice] \u00a7aFound 2 COAL"));
		// Without "reload", onCommand returns false and the Server prints plugin.yml's usage.
		assertEquals("/stonetreasures reload\n", run("stonetreasures"));
	}
}
