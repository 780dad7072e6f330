/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}
