/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit;

import java.io.File;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static File getUpdateFolderFile() {
		return server.getUpdateFolderFile();
	}
}
