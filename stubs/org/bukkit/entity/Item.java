package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's Item: a stack lying on the ground.
 */
public class Item {
	private final ItemStack itemStack;

	public Item(ItemStack itemStack) {
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}
}
