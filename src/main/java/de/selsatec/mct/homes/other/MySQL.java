package de.selsatec.mct.homes.other;

import de.selsatec.mct.homes.MultiHomes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * One connection shared by all instances, opened on demand from the "mysql" section of the
 * config. The JDBC driver is the one the server ships.
 */
public class MySQL {
	
	private static Connection con;
	
	public Connection getConnection() throws SQLException {
		if(con == null || con.isClosed()) {
			FileConfiguration cfg = MultiHomes.getPlugin().getConfig();
			String url = "jdbc:mysql://" + cfg.getString("mysql.host") + ":" + cfg.getString("mysql.port") + "/" + cfg.getString("mysql.database");
			con = DriverManager.getConnection(url, cfg.getString("mysql.user"), cfg.getString("mysql.password"));
		}
		return con;
	}
	
	public void disconnect() {
		try {
			if(con != null) con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
