/*
 * Stand-in for the Minecraft server that hosts the plug-in, which is not rebuilt here: a console
 * that loads each jar in plugins/ by its plugin.yml, enables it, and takes these lines on standard
 * input: join <player>, perm <player> <permission>..., move <player> <world> <x> <y> <z> [<yaw>
 * <pitch>], where <player>, as <player> <command line>, tab <player> <command line>, a bare command
 * line for the console, and stop. There are no blocks, entities or network: what a player is sent,
 * particles and teleports are printed. Tests start it in-process with the plug-in on the class path.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server, PluginManager {
	private final PrintStream out;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Set<Plugin> enabled = new HashSet<Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, StandinPlayer> players = new HashMap<String, StandinPlayer>();
	private final StandinSender console = new StandinSender("CONSOLE");

	public ConsoleServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(System.out);
		File folder = new File("plugins");
		folder.mkdirs();
		for(File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.enable(server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()), jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.handle(line);
		}
		server.stop();
	}

	/** Creates the plug-in named by the plugin.yml that the loader finds; file is its jar. */
	public JavaPlugin load(ClassLoader loader, File file) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(description, file, loader);
		plugins.add(plugin);
		return plugin;
	}

	public void enable(JavaPlugin plugin) {
		enabled.add(plugin);
		try {
			plugin.onEnable();
		} catch(Throwable e) {
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void stop() {
		for(JavaPlugin plugin : plugins) {
			disablePlugin(plugin);
		}
	}

	public void handle(String line) {
		String[] words = line.trim().split(" ");
		String[] parts = line.split(" ", 3);
		try {
			switch(words[0]) {
			case "join":
				join(words[1], player(words[1]).uuid);
				break;
			case "perm":
				player(words[1]).permissions.addAll(Arrays.asList(words).subList(2, words.length));
				break;
			case "move":
				float yaw = words.length > 7 ? Float.parseFloat(words[6]) : 0;
				float pitch = words.length > 7 ? Float.parseFloat(words[7]) : 0;
				player(words[1]).location = new Location(getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), yaw, pitch);
				break;
			case "where":
				out.println(words[1] + " is at " + player(words[1]).location);
				break;
			case "as":
				dispatch(player(words[1]), parts[2]);
				break;
			case "tab":
				String[] args = parts[2].split(" ", -1);
				PluginCommand command = command(args[0]);
				out.println(command == null ? "[]" : command.tabComplete(player(words[1]), args[0], Arrays.copyOfRange(args, 1, args.length)));
				break;
			default:
				dispatch(console, line.trim());
			}
		} catch(Exception e) {
			out.println("Error in '" + line + "': " + e);
			e.printStackTrace();
		}
	}

	/** A player joins under a name and uuid; the join event goes to every registered listener. */
	public void join(String name, UUID uuid) throws Exception {
		StandinPlayer player = players.get(name);
		if(player == null || !player.uuid.equals(uuid)) {
			player = new StandinPlayer(name, uuid);
			players.put(name, player);
		}
		out.println(name + " joined the game");
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		for(Listener listener : new ArrayList<Listener>(listeners)) {
			for(Method method : listener.getClass().getMethods()) {
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
		PluginCommand command = command(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private PluginCommand command(String label) {
		for(JavaPlugin plugin : plugins) {
			if(plugin.getCommand(label) != null) return plugin.getCommand(label);
		}
		return null;
	}

	/** A player's uuid comes from the name, as on a server in offline mode. */
	private StandinPlayer player(String name) {
		if(!players.containsKey(name)) players.put(name, new StandinPlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
		return players.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	/** With no worlds behind the server, every world that is named exists. */
	@Override
	public World getWorld(String name) {
		if(name != null && !worlds.containsKey(name)) worlds.put(name, new StandinWorld(name));
		return worlds.get(name);
	}

	@Override
	public File getUpdateFolderFile() {
		return new File("plugins", "update");
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if(enabled.remove(plugin)) plugin.onDisable();
	}

	/** The console holds every permission; a player exactly those granted with perm. */
	private class StandinSender implements CommandSender {
		final String name;
		final Set<String> permissions = new HashSet<String>();

		StandinSender(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[to " + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return this == console || permissions.contains(permission);
		}
	}

	private class StandinPlayer extends StandinSender implements Player {
		final UUID uuid;
		Location location = new Location(getWorld("world"), 0, 64, 0, 0, 0);

		StandinPlayer(String name, UUID uuid) {
			super(name);
			this.uuid = uuid;
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public boolean teleport(Location location) {
			this.location = location;
			out.println(name + " teleported to " + location);
			return true;
		}
	}

	private class StandinWorld implements World {
		final String name;

		StandinWorld(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void spawnParticle(Particle particle, Location location, int count) {
			out.println(count + " " + particle + " particles at " + location);
		}
	}
}
