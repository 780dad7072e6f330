package de.selsatec.mct.homes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.ConsoleServer;

/**
 * Starts the stand-in server in this JVM, in the working directory target/server, with the
 * plug-in from the class path. The plug-in keeps itself in static fields: one server a test class.
 */
public abstract class ServerTest {
	
	/** Every /home permission but the home limits and the update ones. */
	protected static final String ALL = "multihomes.set.default multihomes.tp.default multihomes.set.home multihomes.tp.home multihomes.list.homes "
			+ "multihomes.delete.home multihomes.edit.home.default multihomes.edit.home.replace";
	protected static final String ALL_UNLIMITED = ALL + " multihomes.limit.homes.unlimited";
	
	protected static ConsoleServer server;
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	/** Starts on an empty plugins folder with the shipped config and these keys and values set.
	 * The update check goes to a closed port unless "update-host" is among them. */
	protected static void start(Object... settings) throws Exception {
		delete(new File("plugins"));
		File config = new File("plugins/MultiHomes/config.yml");
		config.getParentFile().mkdirs();
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(new InputStreamReader(ServerTest.class.getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
		cfg.set("update-host", "http://localhost:1");
		for(int i = 0; i < settings.length; i += 2) {
			cfg.set((String) settings[i], settings[i + 1]);
		}
		cfg.save(config);
		server = new ConsoleServer(new PrintStream(out, true));
		server.enable(server.load(ServerTest.class.getClassLoader(), new File("plugins/MultiHomes.jar")));
	}
	
	/** Gives the lines to the server's console and returns what they printed. */
	protected static String run(String... lines) {
		out.reset();
		for(String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}
	
	protected static UUID uuid(String player) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
	}
	
	protected static FileConfiguration homesFile(String player) {
		return YamlConfiguration.loadConfiguration(new File("plugins/MultiHomes/homes/" + uuid(player) + ".yml"));
	}
	
	private static void delete(File file) {
		File[] children = file.listFiles();
		if(children != null) {
			for(File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
