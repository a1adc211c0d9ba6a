package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's World: it only holds the items that lie on the ground.
 */
public class World {
	final List<Item> items = new ArrayList<Item>();

	public Item dropItem(Location location, ItemStack item) {
		Item dropped = new Item(item);
		items.add(dropped);
		System.out.println(item + " dropped at " + location);
		return dropped;
	}
}
