/*
 * Boots the home plugin: on enable it records name, label and version, makes the data folder,
 * loads config and the chosen language file, then prepares storage for the configured save method.
 * For "mysql" it opens a MySQL connection and creates the player, home and default-home tables.
 * For "file" it makes the homes folder. Any other value disables the plugin. The home command and
 * join listener are registered only if the plugin is still enabled, while the update check and
 * metrics always run; the getters expose this state to Home and the other classes.
 */
package de.selsatec.mct.homes;

import de.selsatec.mct.homes.cmds.Home;
import de.selsatec.mct.homes.events.ConstructTabCompleter;
import de.selsatec.mct.homes.events.PlayerJoin;
import de.selsatec.mct.homes.other.Metrics;
import de.selsatec.mct.homes.other.MySQL;
import de.selsatec.mct.homes.other.Updater;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. The static instance is set at the start of onEnable. Home reads it and the
 * message config in static initialisers, so Home must not be loaded before onEnable has read the
 * messages.
 */
public class MultiHomes extends JavaPlugin {
	/**
	 * Set first in onEnable, so getPlugin returns null until then.
	 */
	private static MultiHomes plugin;
	
	private String plName;
	private String plLabel;
	private String plVersion;
	
	/**
	 * Set true by the update check in onEnable when the latest release name differs from the
	 * running version.
	 */
	private boolean update = false;
	private String name = "";
	private Updater.ReleaseType type = null;
	private String link = "";	
	
	private YamlConfiguration msgConfig;
	private File plMessages;
	
	/**
	 * Created only when save-method is "mysql", so it is null in file mode.
	 */
	private MySQL sql;
	
	/**
	 * Paths are relative to the server's working directory.
	 */
	private final String MAIN_DIR = "plugins//MultiHomes";
	private final String HOME_DIR = "plugins//MultiHomes/homes";
	private final String MSG_DIR  = "plugins//MultiHomes/messages";	
	
	@Override
	public void onEnable() {
		plugin = this;
		plugin.plName = plugin.getDescription().getName();
		plugin.plLabel = "[" + plugin.plName + "] ";
		plugin.plVersion = plugin.getDescription().getVersion();
	
		checkFolder(MAIN_DIR);
		
		saveDefaultConfig();
		
		reloadConfig();
		
		// Only the English file is copied out of the jar, and only when absent, so edits to it
		// survive restarts.
		if(!(new File(MSG_DIR + "/enUS.yml")).exists()) {
			saveResource("messages/enUS.yml", false);
		}
		
		// The language comes from the "lang" config key, e.g. "enUS" gives messages/enUS.yml.
		plMessages = new File(MSG_DIR + "/" + getConfig().getString("lang") + ".yml");
		msgConfig = YamlConfiguration.loadConfiguration(plMessages);
		
		if(plugin.getConfig().getString("save-method").equalsIgnoreCase("mysql")) {
			sql = new MySQL();
			
			String tabpre = plugin.getConfig().getString("tableprefix");
			
			try {
				PreparedStatement ps = sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS " + tabpre + "_players (id int PRIMARY KEY NOT NULL AUTO_INCREMENT, UUID VARCHAR(255), "
						+ "name VARCHAR(255))");
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			try {
				PreparedStatement ps = sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS " + tabpre + "_homes (id int PRIMARY KEY NOT NULL AUTO_INCREMENT, "
						+ "playerId int, homename VARCHAR(255), world VARCHAR(255), x DOUBLE, y DOUBLE, z DOUBLE, yaw FLOAT, pitch FLOAT)");
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			try {
				// The default homeId is bound as -1 through the placeholder.
				PreparedStatement ps = sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS " + tabpre + "_defaultHomes (playerId int, homeId int DEFAULT ?)");
				ps.setInt(1, -1);
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if(plugin.getConfig().getString("save-method").equalsIgnoreCase("file")) {
			File homeDir = new File(HOME_DIR);
			if(!homeDir.exists() && plugin.getConfig().getString("save-method").equalsIgnoreCase("file")) {
				homeDir.mkdir();
			}
		} else  {
			System.out.println("----------");
			System.err.println(plugin.plLabel + "Disabled due to no available savemethod is choosen in config!");
			System.out.println("----------");
			Bukkit.getServer().getPluginManager().disablePlugin(this);
		}		
		
		// False after the else branch above has disabled the plugin, so no command or listener is
		// registered then.
		if(Bukkit.getServer().getPluginManager().isPluginEnabled(this)) {
			getCommand("home").setExecutor(new Home());
			getCommand("home").setTabCompleter(new ConstructTabCompleter());
			Bukkit.getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
						
			System.out.println(plLabel + "Plugin (Version: " + plVersion + ") enabled");
		}
		
		Updater updater = new Updater(this, 258532, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
		name = updater.getLatestName();
		type = updater.getLatestType();
		link = updater.getLatestFileLink();
		
		// Example: a release named "MultiHomes 1.2" becomes "multihomes 1.2", then "1.2", and is
		// compared with the plugin.yml version.
		String version = name.toLowerCase();
		version = version.trim();
		version = version.replaceAll("multihomes", "");
		version = version.replaceAll(" ", "");
		
		// Any difference sets the flag, whether the release is newer or older.
		if(!version.equalsIgnoreCase(plVersion)) {
			update = true;
		}
		
		Metrics metrics = new Metrics(this);
		metrics.addCustomChart(new Metrics.SimplePie("savemethod", () -> getConfig().getString("save-method")));
	}
	
	@Override
	public void onDisable() {
		// save-method is read again here, so sql is non-null only if it was "mysql" at enable time
		// too.
		if(getConfig().getString("save-method").equalsIgnoreCase("mysql")) {
			sql.disconnect();
		}
		
		System.out.println(plugin.plLabel + "Plugin disabled!");
	}	
	
	/**
	 * mkdir creates only the last path element, so the parent must exist.
	 */
	private void checkFolder(String path) {
		File dir = new File(path);
		if(!dir.exists()) {
			dir.mkdir();
		}
	}
	
	public String getPlName() {
		return this.plName;
	}
	
	public String getPlLabel() {
		return this.plLabel;
	}
	
	public String getPlVersion() {
		return this.plVersion;
	}
	
	public static MultiHomes getPlugin() {
		return plugin;
	}
	
	public File getPluginFile() {
		return this.getFile();
	}	
	
	public MySQL getMySQL() {
		return sql;
	}
	
	public FileConfiguration getMsgConfig() {
		return msgConfig;
	}
	
	public File getMsgFile() {
		return plMessages;
	}
	
	public final String getHomeDir() {
		return HOME_DIR;
	}
	
	public boolean getUpdate() {
		return this.update;
	}
	
	public String getLatestName() {
		return this.name;
	}
	
	public Updater.ReleaseType getReleaseType() {
		return this.type;
	}
	
	public String getLink() {
		return this.link;
	}
}
