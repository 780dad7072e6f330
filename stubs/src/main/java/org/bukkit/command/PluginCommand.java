/* Stand-in for the Bukkit server API, which no registry reached here serves: only the members the plug-in calls. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private final String usage;
	private CommandExecutor executor = (sender, command, label, args) -> false;
	private TabCompleter completer;

	public PluginCommand(String name, String usage, Plugin owner) {
		super(name);
		this.usage = usage == null ? "" : usage;
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	/** Runs the executor; when it returns false the sender is shown the usage from plugin.yml. */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if(!Bukkit.getServer().getPluginManager().isPluginEnabled(owner)) {
			sender.sendMessage("Cannot execute command '" + label + "': " + owner.getDescription().getName() + " is disabled");
		} else if(!executor.onCommand(sender, this, label, args) && !usage.isEmpty()) {
			for(String line : usage.replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return true;
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return completer == null ? new ArrayList<String>() : completer.onTabComplete(sender, this, alias, args);
	}
}
