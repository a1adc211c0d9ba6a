package org.bukkit.entity;

/**
 * Stand-in for Bukkit's LivingEntity: any mob that can pick items up; Player is one.
 */
public class LivingEntity {
}
