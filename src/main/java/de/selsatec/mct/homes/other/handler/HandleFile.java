/*
 * Stores and reads a player's homes in a YAML file named by the player's UUID inside the plugin's
 * home directory. Each home is a top-level section holding world, x, y, z, yaw and pitch, and a
 * top-level defaultHome key holds the default home's name. Every method reloads the file from
 * disk, and the writers save it back after one change. Because defaultHome sits at the same level
 * as the homes, listing and counting remove or subtract that key, and deletion refuses that name.
 */
package de.selsatec.mct.homes.other.handler;

import de.selsatec.mct.homes.MultiHomes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HandleFile {
	
	/**
	 * These fields are static, so each construction of HandleFile overwrites them for all
	 * instances.
	 */
	private static MultiHomes plugin;
	
	private static FileConfiguration msgs;
	private static String msg;
	
	public HandleFile() {
		plugin = MultiHomes.getPlugin();
		msgs = plugin.getMsgConfig();
		msg = msgs.getString("prefix") + " ";
	}
	
	public Location getHomeLocation(Player p, String homename) throws IOException {
		
		UUID uuid = p.getUniqueId();
		
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		// The world is looked up by its stored name. For a home name that is absent, getString
		// returns null and parseFloat throws, so callers need the home to exist first.
		World world = Bukkit.getWorld(homes.getString(homename + ".world"));
		double x = homes.getDouble(homename + ".x");
		double y = homes.getDouble(homename + ".y");
		double z = homes.getDouble(homename + ".z");
		float yaw = Float.parseFloat(homes.getString(homename + ".yaw"));
		float pitch = Float.parseFloat(homes.getString(homename + ".pitch"));
		
		Location loc = new Location(world, x, y, z, yaw, pitch);
		
		return loc;
	}
	
	public void setHome(Player p, String homename) throws IOException {
		
		UUID uuid = p.getUniqueId();
		Location loc = p.getLocation();
		String worldname = loc.getWorld().getName();
		double x = loc.getX();
		double y = loc.getY();
		double z = loc.getZ();
		float yaw = loc.getYaw();
		float pitch = loc.getPitch();
		
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		// Writing an existing name again overwrites its coordinates, which is how
		// HandleHomes.replaceHome works in file mode.
		homes.set(homename + ".world", worldname);
		homes.set(homename + ".x", x);
		homes.set(homename + ".y", y);
		homes.set(homename + ".z", z);
		homes.set(homename + ".yaw", yaw);
		homes.set(homename + ".pitch", pitch);
		homes.save(file);
	}
	
	public boolean isHomeSet(Player p, String homename) throws IOException {
		
		UUID uuid = p.getUniqueId();
		
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		
		Set<String> homenames = homes.getKeys(false);
		// Names are compared case-insensitively, so "Base" is found when "base" is stored.
		for(String name : homenames) {
			if(name.equalsIgnoreCase(homename)) return true;
		}
		return false;
	}
	
	public String getDefaultHomeName(Player p) throws IOException {
		
		UUID uuid = p.getUniqueId();
		
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		String homename = homes.getString("defaultHome");
		
		// The default is returned only while a home of that exact name still exists. If it was
		// deleted or never set, "" is returned.
		if(homes.getKeys(false).contains(homename)) {
			return homename;
		} else {
			return "";
		}
	}
	
	public void setDefaultHome(Player p, String homename) throws IOException {
		
		UUID uuid = p.getUniqueId();
		
		String path = plugin.getHomeDir() + "/" + uuid + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		homes.set("defaultHome", homename);
		homes.save(file);
	}
	
	public ArrayList<String> listHomes(Player p) throws IOException {
		
		UUID uuid = p.getUniqueId();
		
		String path = plugin.getHomeDir() + "/" + uuid + ".yml";
		File file = new File(path);
		
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		Set<String> set = homes.getKeys(false);
		
		// With exactly one top-level key, such as the defaultHome-only file created on join, the
		// result is empty. Otherwise defaultHome is removed and the remaining keys are the home
		// names.
		if(set.size() == 1) {
			return new ArrayList<String>();
		} else {
			set.remove("defaultHome");
			ArrayList<String> list = new ArrayList<String>(set);
			return list;
		}
	}
	
	public boolean delHome(Player p, String homename) throws IOException {
		
		// Stops the defaultHome key itself from being removed, since the case-insensitive loop
		// below would otherwise match it.
		if(homename.equalsIgnoreCase("defaultHome")) {
			p.sendMessage(msg + msgs.getString("home.no-home"));
			return false;
		}
		
		UUID uuid = p.getUniqueId();
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		
		Set<String> set = homes.getKeys(false);
		for(String name : set) {
			if(name.equalsIgnoreCase(homename)) {
				// Setting a key to null removes it, and the method returns right after saving, so
				// the set is not iterated after the change.
				homes.set(name, null);
				homes.save(file);
				
				return true;
			}
		}
		
		return false;
	}
	
	public int getHomeAmount(Player p) throws IOException {
		
		UUID uuid = p.getUniqueId();
		String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
		File file = new File(path);
		FileConfiguration homes = YamlConfiguration.loadConfiguration(file);
		
		// One is subtracted for the defaultHome key; a file holding defaultHome, a and b has 3
		// keys and yields 2.
		return homes.getKeys(false).size() - 1;
	}

}
