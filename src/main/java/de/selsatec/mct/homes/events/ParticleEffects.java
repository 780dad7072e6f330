package de.selsatec.mct.homes.events;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

/**
 * Particles shown for the /home jobs, with names that exist in every API version.
 */
public class ParticleEffects {
	
	public void teleporting(Player p) {
		p.getLocation().getWorld().spawnParticle(Particle.PORTAL, p.getLocation(), 50);
	}
	
	public void homeset(Player p) {
		p.getLocation().getWorld().spawnParticle(Particle.HEART, p.getLocation(), 10);
	}
	
	public void homedel(Player p, Location loc) {
		loc.getWorld().spawnParticle(Particle.CLOUD, loc, 30);
	}
}
