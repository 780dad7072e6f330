/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit;

public interface World {
	String getName();

	void spawnParticle(Particle particle, Location location, int count);
}
