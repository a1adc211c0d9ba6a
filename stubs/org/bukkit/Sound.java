package org.bukkit;

/**
 * Stand-in for Bukkit's sounds: the ones that config.yml and the README name, by their 1.9+ and
 * their 1.8 names.
 */
public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, ENTITY_ENDERDRAGON_GROWL, ORB_PICKUP, LEVEL_UP, ENDERDRAGON_GROWL
}
