package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;

/**
 * Stand-in for Bukkit's EntityPickupItemEvent (servers from 1.12 on): an entity is about to pick
 * up an item; a cancelled pickup leaves it on the ground.
 */
public class EntityPickupItemEvent {
	private final LivingEntity entity;
	private final Item item;
	private boolean cancelled;

	public EntityPickupItemEvent(LivingEntity entity, Item item) {
		this.entity = entity;
		this.item = item;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public Item getItem() {
		return item;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
