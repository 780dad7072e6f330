/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File file;
	private File dataFolder;
	private ClassLoader loader;
	private Logger logger;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Called by the host before onEnable, as a real server's plug-in loader does. */
	public final void init(PluginDescriptionFile description, File file, ClassLoader loader) {
		this.description = description;
		this.file = file;
		this.loader = loader;
		// The data folder is plugins/<name> under the working directory in this stub, whereas
		// Bukkit puts it beside the plug-in's jar.
		this.dataFolder = new File("plugins", description.getName());
		this.logger = Logger.getLogger(description.getName());
		for(Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			Object usage = command.getValue() == null ? null : command.getValue().get("usage");
			commands.put(command.getKey(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString(), this));
		}
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	protected File getFile() {
		return file;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public FileConfiguration getConfig() {
		if(config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Unlike Bukkit, this stub does not set the jar's embedded config.yml as defaults, so keys
		// missing from the file read as absent.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveDefaultConfig() {
		if(!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
	}

	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		if(out.exists() && !replace) return;
		out.getParentFile().mkdirs();
		try(InputStream in = loader.getResourceAsStream(path)) {
			if(in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch(IOException e) {
			logger.severe("Could not save " + out + ": " + e);
		}
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
