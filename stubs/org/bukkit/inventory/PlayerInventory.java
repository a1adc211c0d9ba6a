package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for Bukkit's PlayerInventory: 36 slots, each empty or holding one stack.
 */
public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	/**
	 * The index of the first empty slot, or -1 when every slot holds a stack.
	 */
	public int firstEmpty() {
		return Arrays.asList(contents).indexOf(null);
	}

	/**
	 * Puts the stack in the first empty slot; with none, it is not added.
	 */
	public void addItem(ItemStack item) {
		int slot = firstEmpty();
		if(slot != -1) {
			contents[slot] = item;
		}
	}

	public ItemStack[] getContents() {
		return contents;
	}
}
