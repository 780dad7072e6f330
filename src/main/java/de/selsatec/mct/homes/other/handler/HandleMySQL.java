/*
 * Maps each home action to one SQL statement on three tables named from the configured prefix.
 * Parameters are bound in order by prepare. Lookups by player or home name first resolve ids
 * through getPlayerId and getHomeId. An id of -1 from a missing row then simply matches no row in
 * the following statement. The constructor must run before any method, because it fills the static
 * plug-in and prefix fields that every statement uses.
 */
package de.selsatec.mct.homes.other.handler;

import de.selsatec.mct.homes.MultiHomes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stores homes in the tables that MultiHomes.onEnable creates. A missing row reads as -1 for an
 * id and "" for a name.
 */
public class HandleMySQL {
	
	/**
	 * Static, so each new instance overwrites it for all instances.
	 */
	private static MultiHomes plugin;
	
	private static String tabpre;
	
	public HandleMySQL() {
		plugin = MultiHomes.getPlugin();
		// With the prefix "test" the tables are test_players, test_homes and test_defaultHomes.
		tabpre = plugin.getConfig().getString("tableprefix");
	}
	
	public int getPlayerId(Player p) throws SQLException {
		return getId("SELECT id FROM " + tabpre + "_players WHERE uuid = ?", p.getUniqueId().toString());
	}
	
	/**
	 * Joined with the homes table, so a default home that no longer exists counts as no default,
	 * as in the file store.
	 */
	public int getDefaultHomeId(int playerId) throws SQLException {
		// The player's own default row can hold -1, as the tests show after a join. That id, like
		// the id of a deleted home, finds no joined row and gives -1.
		return getId("SELECT d.homeId FROM " + tabpre + "_defaultHomes d JOIN " + tabpre + "_homes h ON h.id = d.homeId WHERE d.playerId = ?", playerId);
	}
	
	public String getHomename(int homeId) throws SQLException {
		try(ResultSet rs = query("SELECT homename FROM " + tabpre + "_homes WHERE id = ?", homeId)) {
			return rs.next() ? rs.getString(1) : "";
		}
	}
	
	public int getHomeId(Player p, String homename) throws SQLException {
		// An unknown player gives playerId -1, which matches no home, so the result is -1 as well.
		return getId("SELECT id FROM " + tabpre + "_homes WHERE playerId = ? AND homename = ?", getPlayerId(p), homename);
	}
	
	public void setHome(Player p, String homename) throws SQLException {
		Location loc = p.getLocation();
		// Each call adds a row, even when the player already has a home of that name.
		update("INSERT INTO " + tabpre + "_homes (playerId, homename, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				getPlayerId(p), homename, loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}
	
	public void setDefaultHomeId(int playerId, int homeId) throws SQLException {
		// Changes nothing when the player has no row in the defaultHomes table.
		update("UPDATE " + tabpre + "_defaultHomes SET homeId = ? WHERE playerId = ?", homeId, playerId);
	}
	
	public void replaceHome(Player p, String homename) throws SQLException {
		Location loc = p.getLocation();
		// An unknown name resolves to id -1 and updates no row.
		update("UPDATE " + tabpre + "_homes SET world = ?, x = ?, y = ?, z = ?, yaw = ?, pitch = ? WHERE id = ?",
				loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch(), getHomeId(p, homename));
	}
	
	public ArrayList<String> listHomes(Player p) throws SQLException {
		try(ResultSet rs = query("SELECT homename FROM " + tabpre + "_homes WHERE playerId = ?", getPlayerId(p))) {
			ArrayList<String> list = new ArrayList<String>();
			while(rs.next()) {
				list.add(rs.getString(1));
			}
			return list;
		}
	}
	
	public boolean delHome(Player p, String homename) throws SQLException {
		// Returns true only when a row was removed. An unknown name gives id -1, 0 rows and false.
		return update("DELETE FROM " + tabpre + "_homes WHERE id = ?", getHomeId(p, homename)) > 0;
	}
	
	public int getHomeAmount(Player p) throws SQLException {
		return listHomes(p).size();
	}
	
	public Location getHomeLocation(Player p, String homename) throws SQLException {
		try(ResultSet rs = query("SELECT world, x, y, z, yaw, pitch FROM " + tabpre + "_homes WHERE id = ?", getHomeId(p, homename))) {
			// The result of next() is not checked, so the caller must know the home exists.
			// Without a row, the getters below throw SQLException.
			rs.next();
			// Bukkit.getWorld gives null for a world that is not loaded, so the Location may have
			// no world.
			return new Location(Bukkit.getWorld(rs.getString(1)), rs.getDouble(2), rs.getDouble(3), rs.getDouble(4), rs.getFloat(5), rs.getFloat(6));
		}
	}
	
	private int getId(String statement, Object... values) throws SQLException {
		try(ResultSet rs = query(statement, values)) {
			// Reads only the first row's first column.
			return rs.next() ? rs.getInt(1) : -1;
		}
	}
	
	/**
	 * The statement closes with the result set.
	 */
	private ResultSet query(String statement, Object... values) throws SQLException {
		PreparedStatement ps = prepare(statement, values);
		// Closing the returned result set also closes the statement. This is why callers need only
		// try-with-resources on the ResultSet.
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	
	private int update(String statement, Object... values) throws SQLException {
		try(PreparedStatement ps = prepare(statement, values)) {
			// Returns the number of rows changed; try-with-resources closes the statement.
			return ps.executeUpdate();
		}
	}
	
	private PreparedStatement prepare(String statement, Object... values) throws SQLException {
		// Uses the connection shared through MySQL, which reopens it if it is closed. It is never
		// closed here.
		PreparedStatement ps = plugin.getMySQL().getConnection().prepareStatement(statement);
		for(int i = 0; i < values.length; i++) {
			// JDBC parameters count from 1, so values[0] fills the first "?".
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}
}
