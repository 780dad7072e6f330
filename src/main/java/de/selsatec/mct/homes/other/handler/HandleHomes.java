/*
 * Routes each home operation to HandleMySQL or HandleFile by the save-method config value, "mysql"
 * or "file", compared case-insensitively. Any other value sends the player the internal-error
 * message, and the method returns null, false or -1 without doing work. It also builds the lists
 * of reserved home names and restricted worlds from the config. The constructor stores the
 * settings in static fields, so an instance must be created before any method here is used.
 */
package de.selsatec.mct.homes.other.handler;

import de.selsatec.mct.homes.MultiHomes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class HandleHomes {
	
	/**
	 * Static and shared by every instance; listRestrictedHomes reads plugin, so it needs a
	 * HandleHomes to have been constructed first.
	 */
	private static MultiHomes plugin;
	
	private static FileConfiguration msgs;
	private static String msg;
	private static String msgErr;
	
	private static String savemethod;
	
	public HandleHomes() {
		
		plugin = MultiHomes.getPlugin();
		msgs = plugin.getMsgConfig();
		msg = msgs.getString("prefix") + " ";
		msgErr = msg + msgs.getString("internal-error");
		
		// Read at construction; because the field is static, creating any new instance makes all
		// instances follow the current config value.
		savemethod = plugin.getConfig().getString("save-method");
	}
	
	public void tpToHome(Player p, String homename) throws Exception {
		
		// For an unknown save method getHomeLoc sends the error message and returns null, which is
		// then passed to teleport.
		Location loc = getHomeLoc(p, homename);
		p.teleport(loc);
	}
	
	public void tpToDefaultHome(Player p) throws Exception {

		if(savemethod.equalsIgnoreCase("mysql")) {
			// The player id is looked up first, then the default home id. A value of -1 means no
			// default is set, and the player is told so instead of being teleported.
			int homeId = new HandleMySQL().getDefaultHomeId(new HandleMySQL().getPlayerId(p));
			if(homeId == -1) {
				p.sendMessage(msg + msgs.getString("home.no-defaulthome"));
				return;
			}
			String homename = new HandleMySQL().getHomename(homeId);
			tpToHome(p, homename);
		} else if(savemethod.equalsIgnoreCase("file")) {
			// An empty name from getDefaultHomeName is passed on to tpToHome unchanged.
			String homename = new HandleFile().getDefaultHomeName(p);
			tpToHome(p, homename);
		} else {
			p.sendMessage(msgErr);
		}
	}
	
	public boolean isHomeAvailable(Player p, String homename) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			// A home id of -1 is treated as no such home.
			int homeId = new HandleMySQL().getHomeId(p, homename);
			return (homeId != -1);
		} else if(savemethod.equalsIgnoreCase("file")) {			
			return new HandleFile().isHomeSet(p, homename);
		} else {
			p.sendMessage(msgErr);
			return false;
		}
	}
	
	public boolean isDefaultHomeAvailable(Player p) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			int homeId = new HandleMySQL().getDefaultHomeId(new HandleMySQL().getPlayerId(p));
			return (homeId != -1);
		} else if(savemethod.equalsIgnoreCase("file")) {
			String homename = new HandleFile().getDefaultHomeName(p);
			return (homename != "");
		} else {
			p.sendMessage(msgErr);
			return false;
		}
	}
	
	public void setHome(Player p, String homename) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			new HandleMySQL().setHome(p, homename);
		} else if(savemethod.equalsIgnoreCase("file")) {
			new HandleFile().setHome(p, homename);
		} else {
			p.sendMessage(msgErr);
		}
	}
	
	public void setDefaultHome(Player p, String homename) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			// Both ids are resolved by separate HandleMySQL instances before the default is
			// stored.
			int homeId = new HandleMySQL().getHomeId(p, homename);
			int playerId = new HandleMySQL().getPlayerId(p);
			new HandleMySQL().setDefaultHomeId(playerId, homeId);
		} else if(savemethod.equalsIgnoreCase("file")) {
			new HandleFile().setDefaultHome(p, homename);
		} else {
			p.sendMessage(msgErr);
		}
	}
	
	public void replaceHome(Player p, String homename) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			new HandleMySQL().replaceHome(p, homename);
		} else if(savemethod.equalsIgnoreCase("file")) {
			// File mode has no separate replace: setHome overwrites the existing section with the
			// player's current location.
			new HandleFile().setHome(p, homename);
		} else {
			p.sendMessage(msgErr);
		}
	}
	
	public ArrayList<String> listAllHomes(Player p) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			return new HandleMySQL().listHomes(p);
		} else if(savemethod.equalsIgnoreCase("file")) {
			return new HandleFile().listHomes(p);
		} else {
			p.sendMessage(msgErr);
			return null;
		}
	}
	
	public ArrayList<String> listRestrictedHomes() {
		
		// Config names are lowered so isHomeRestricted ignores case; a config entry "Spawn" blocks
		// "SPAWN" and "spawn".
		List<String> configList = plugin.getConfig().getStringList("restricted-homenames");
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < configList.size(); i++) {
			list.add(configList.get(i).toLowerCase());
		}
		// Subcommand words are reserved so that no home name collides with the home command's
		// arguments, which are the same words the tab completer offers. The empty and single-space
		// names are rejected as well.
		list.add("set");
		list.add("del");
		list.add("delete");
		list.add("edit");
		list.add("");
		list.add(" ");
		list.add("list");
		list.add("update");
		list.add("help");
		// lower case, as isHomeRestricted compares lower-cased names
		list.add("defaulthome");
		
		return list;
	}
	
	public boolean isHomeRestricted(String homename) {
		
		if(listRestrictedHomes().contains(homename.toLowerCase())) return true;
		
		return false;
	}
	
	public ArrayList<String> listRestrictedWorlds() {
		
		List<String> configList = plugin.getConfig().getStringList("restricted-worlds");
		ArrayList<String> list = new ArrayList<String>(configList);
		
		return list;
	}
	
	public boolean isWorldRestricted(String worldname) {
		
		// Unlike home names, world names are matched case-sensitively against the config list.
		if(listRestrictedWorlds().contains(worldname)) return true;
		
		return false;
	}
	
	public boolean delHome(Player p, String homename) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			return new HandleMySQL().delHome(p, homename);
		} else if(savemethod.equalsIgnoreCase("file")) {
			return new HandleFile().delHome(p, homename);
		} else {
			p.sendMessage(msgErr);
			return false;
		}
	}
	
	public String getDefaultHome(Player p) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			// Chains player id, default home id and home name; a default id of -1 is passed
			// straight to getHomename.
			return new HandleMySQL().getHomename(new HandleMySQL().getDefaultHomeId(new HandleMySQL().getPlayerId(p)));
		} else if(savemethod.equalsIgnoreCase("file")) {
			return new HandleFile().getDefaultHomeName(p);
		} else {
			p.sendMessage(msgErr);
			return null;
		}
	}
	
	public int getHomeAmount(Player p) throws Exception {
		
		if(savemethod.equalsIgnoreCase("mysql")) {
			return new HandleMySQL().getHomeAmount(p);
		} else if(savemethod.equalsIgnoreCase("file")) {
			return new HandleFile().getHomeAmount(p);
		} else {
			p.sendMessage(msgErr);
			return -1;
		}
	}
	
	public Location getHomeLoc(Player p, String homename) throws Exception {

		if(savemethod.equalsIgnoreCase("mysql")) {
			return new HandleMySQL().getHomeLocation(p, homename);
		} else if(savemethod.equalsIgnoreCase("file")) {
			return new HandleFile().getHomeLocation(p, homename);
		} else {
			p.sendMessage(msgErr);
			return null;
		}
	}
}
