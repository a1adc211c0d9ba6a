package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks wait for the stand-in Server's ticks.
 */
public class BukkitScheduler {
	private final Map<Runnable,Long> tasks = new LinkedHashMap<Runnable,Long>();
	private long ticks;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.put(task, ticks + delay);
	}

	/**
	 * One server tick: runs each task whose delay is over.
	 */
	public void tick() {
		ticks++;
		for(Map.Entry<Runnable,Long> task : new ArrayList<Map.Entry<Runnable,Long>>(tasks.entrySet())) {
			if(task.getValue() <= ticks) {
				tasks.remove(task.getKey());
				task.getKey().run();
			}
		}
	}
}
