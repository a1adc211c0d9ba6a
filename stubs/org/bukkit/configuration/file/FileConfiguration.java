package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's configuration: a YAML tree that SnakeYAML reads, reached by dotted paths
 * such as items.1.name. It also stands for the sections that getConfigurationSection gives.
 */
public class FileConfiguration {
	private final Map<?,?> root;

	private FileConfiguration(Map<?,?> root) {
		this.root = root == null ? new LinkedHashMap<String,Object>() : root;
	}

	public static FileConfiguration load(InputStream in) {
		return new FileConfiguration((Map<?,?>) new Yaml().load(in));
	}

	/**
	 * The value at the path, or null; a key such as 1: is reached as "1".
	 */
	private Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			Object found = null;
			if(value instanceof Map) {
				for(Map.Entry<?,?> entry : ((Map<?,?>) value).entrySet()) {
					if(String.valueOf(entry.getKey()).equals(key)) {
						found = entry.getValue();
					}
				}
			}
			value = found;
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/**
	 * The list at the path as strings; empty when there is none.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List) {
			for(Object entry : (List<?>) value) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}

	public FileConfiguration getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new FileConfiguration((Map<?,?>) value) : null;
	}

	/**
	 * The keys right under this section; deep keys are never asked for.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for(Object key : root.keySet()) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}
}
