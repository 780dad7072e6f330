/*
 * On each player join, announces an available update when the player may see it, then makes sure
 * the player has a storage record for the configured save method. With mysql it keeps a players
 * row keyed by UUID: it refreshes the stored name after a rename, or inserts a new row plus a
 * matching defaultHomes row. With file it creates the player's UUID-named YAML file holding only
 * the configured default home name. The prefix, messages and table prefix are read once into
 * static fields when the class loads.
 */
package de.selsatec.mct.homes.events;

import de.selsatec.mct.homes.MultiHomes;
import de.selsatec.mct.homes.other.MySQL;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {
	
	/**
	 * Static initialisers run at class load, so MultiHomes.getPlugin() must already return the
	 * plugin, with its message config loaded, before this class is first used.
	 */
	private static MultiHomes plugin = MultiHomes.getPlugin();
	
	private static FileConfiguration msgs = plugin.getMsgConfig();
	private static String msg = msgs.getString("prefix") + " ";
	
	private static String tabpre = plugin.getConfig().getString("tableprefix");
	
	/**
	 * Replaced with a new MySQL on every mysql-mode join. isUserInDB reads it, so calling that
	 * before any join has set it finds null.
	 */
	private static MySQL sql;
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		String name = p.getName();
		UUID uuid = p.getUniqueId();
		
		if(plugin.getUpdate() && p.hasPermission("multihomes.update.notification")) {
			String msgS = msg + msgs.getString("update.available");
			// replaceAll treats its first argument as a regex, and in the replacement text $ and
			// backslash are interpreted rather than copied.
			msgS = msgS.replaceAll("%name%", plugin.getLatestName());
			msgS = msgS.replaceAll("%type%", plugin.getReleaseType().toString());
			msgS = msgS.replaceAll("%link%", plugin.getLink());
			p.sendMessage(msgS);
			p.sendMessage(msg + msgs.getString("update.confirm"));
		}
		
		if(plugin.getConfig().getString("save-method").equalsIgnoreCase("mysql")) {
			
	    	sql = new MySQL();
	    	// Players are matched by UUID, so a renamed player keeps the same row and only the
	    	// name column changes.
	    	if(isUserInDB(p)) {
	    		try {
		    		PreparedStatement ps = sql.getConnection().prepareStatement("SELECT name FROM " + tabpre + "_players WHERE uuid = ?");
		    		ps.setString(1, uuid.toString());
		    		ResultSet rs = ps.executeQuery();
		    	
		    		// rs.next() relies on the row that isUserInDB found just before.
		    		rs.next();
		    		String old = rs.getString(1);
		    		ps.close();
		    	
		    		if(!(old.equalsIgnoreCase(name))) {
		    			ps = sql.getConnection().prepareStatement("UPDATE " + tabpre + "_players SET name = ? WHERE uuid = ?");
				    	ps.setString(1, name);
				    	ps.setString(2, uuid.toString());
				    	ps.executeUpdate();
				    	ps.close();
		    		}
	    	
	    		} catch(SQLException ex) {
	    			ex.printStackTrace();
	    		}
	    	} else {
	    		try {
	    			PreparedStatement ps = sql.getConnection().prepareStatement("INSERT INTO " + tabpre + "_players (name, uuid) VALUES (?, ?)");
	    			ps.setString(1, name);
	    			ps.setString(2, uuid.toString());
	    			ps.executeUpdate();
	    			ps.close();
	    	
	    			// The generated id is read back by UUID so the defaultHomes row can reference
	    			// the new player.
	    			ps = sql.getConnection().prepareStatement("SELECT id FROM " + tabpre + "_players WHERE uuid = ?");
	    			ps.setString(1, uuid.toString());
	    			ResultSet rs = ps.executeQuery();
	    			rs.next();
	    			int playerId = rs.getInt(1);
	    			ps.close();
	    	
	    			// Creates the player's defaultHomes row with only playerId set; a default home
	    			// is chosen later through setDefaultHome.
	    			ps = sql.getConnection().prepareStatement("INSERT INTO " + tabpre + "_defaultHomes (playerId) VALUES (?)");
	    			ps.setInt(1, playerId);
	    			ps.executeUpdate();
	    			ps.close();
	    		} catch(SQLException ex) {
	    			ex.printStackTrace();
	    		}
	    	}
	    
		} else if(plugin.getConfig().getString("save-method").equalsIgnoreCase("file")) {
			
			// The file name is the player's UUID, the same path HandleFile builds for every read
			// and write.
			String path = plugin.getHomeDir() + "/" + uuid.toString() + ".yml";
			File file = new File(path);
			
			// An existing file is left untouched, so homes and the chosen default survive across
			// joins.
			if(!(file.exists())) {
				try {
					file.createNewFile();
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					cfg.set("defaultHome", plugin.getConfig().getString("default-homename"));
					cfg.save(file);
					
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reports whether a players row exists for the UUID. An SQLException is printed and reported
	 * as false, which sends onPlayerJoin down the insert branch.
	 */
	public static boolean isUserInDB(Player p) {
    	
    	UUID uuid = p.getUniqueId();
    	
    	try {
    		PreparedStatement ps = sql.getConnection().prepareStatement("SELECT id FROM " + tabpre + "_players WHERE uuid = ?");
    		ps.setString(1, uuid.toString());
    		ResultSet rs = ps.executeQuery();
    		
    		boolean found = rs.next();
    		ps.close();
    		return found;
    		
    	} catch(SQLException e) {
    		e.printStackTrace();
    		return false;
    	}
    }
	
}
