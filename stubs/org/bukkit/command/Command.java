package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: the plug-in reads none of its members.
 */
public class Command {
}
