/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	World getWorld(String name);

	File getUpdateFolderFile();
}
