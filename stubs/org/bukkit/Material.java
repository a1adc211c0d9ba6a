package org.bukkit;

/**
 * Stand-in for Bukkit's materials: the ones that config.yml and the README name.
 */
public enum Material {
	STONE, DIRT, COAL, IRON_INGOT, DIAMOND, EMERALD;

	/**
	 * Gives null for a name that is no material.
	 */
	public static Material getMaterial(String name) {
		for(Material material : values()) {
			if(material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
