/*
 * Supplies tab completions for the home command typed by a player, choosing candidates by how many
 * arguments are present. With one argument it offers the subcommands the player's permissions
 * allow, plus the player's home names. A second argument after delete or edit offers home names,
 * and a third after edit offers default and replace. Home names come from HandleHomes.listAllHomes
 * and are upper-cased, and each candidate list is narrowed by a case-insensitive prefix match on
 * the argument being typed.
 */
package de.selsatec.mct.homes.events;

import de.selsatec.mct.homes.other.handler.HandleHomes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ConstructTabCompleter implements TabCompleter {
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		
		// Console and other non-player senders skip every branch and get the empty list at the
		// end.
		if(command.getName().equalsIgnoreCase("home") && sender instanceof Player) {
			
			Player p = (Player) sender;
			// A new HandleHomes is built on each completion, and its constructor re-reads the save
			// method from the config.
			HandleHomes homehandler = new HandleHomes();
			
			if(args.length == 1) {
				
				List<String> list = new ArrayList<String>();
				
				if(p.hasPermission("multihomes.list.homes")) list.add("list");
				if(p.hasPermission("multihomes.update.confirm")) list.add("update");
				if(p.hasPermission("multihomes.help.homes")) list.add("help");
				if(p.hasPermission("multihomes.set.home")) list.add("set");
				if(p.hasPermission("multihomes.delete.home")) list.add("delete");
				if(p.hasPermission("multihomes.edit.home.default") || p.hasPermission("multihomes.edit.home.replace")) list.add("edit");
				if(p.hasPermission("multihomes.tp.home")) {
					try {
						// Any failure while reading homes is printed, and the list keeps only the
						// subcommands added so far.
						List<String> homeList = homehandler.listAllHomes(p);
						for(int i = 0; i < homeList.size(); i++) {
							// Names are upper-cased so they stand apart from the lower-case
							// subcommands; a player with a home "base" sees "BASE".
							list.add(homeList.get(i).toUpperCase());
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				List<String> newList = new ArrayList<String>();
				
				// An empty argument returns the whole list unfiltered. Otherwise both sides are
				// lowered before startsWith, so args[0]="se" keeps "set" and also a home "SEA".
				if(!(args[0].equalsIgnoreCase(""))) {
					for(int i = 0; i < list.size(); i++) {
						if(list.get(i).toLowerCase().startsWith(args[0].toLowerCase())) {
							newList.add(list.get(i));
						}
					}
					return newList;
				}
				return list;
			} else if(args.length == 2) {
				
				if(args[0].equalsIgnoreCase("delete")) {
					List<String> list = new ArrayList<String>();
					
					if(p.hasPermission("multihomes.delete.home")) {
						try {
							List<String> homeList = homehandler.listAllHomes(p);
							for(int i = 0; i < homeList.size(); i++) {
								list.add(homeList.get(i).toUpperCase());
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					List<String> newList = new ArrayList<String>();
					
					if(!(args[1].equalsIgnoreCase(""))) {
						for(int i = 0; i < list.size(); i++) {
							if(list.get(i).toLowerCase().startsWith(args[1].toLowerCase())) {
								newList.add(list.get(i));
							}
						}
						return newList;
					}
					return list;
					
				} else if(args[0].equalsIgnoreCase("edit")) {
					List<String> list = new ArrayList<String>();
					
					if(p.hasPermission("multihomes.edit.home.default") || p.hasPermission("multihomes.edit.home.replace")) {
						try {
							List<String> homeList = homehandler.listAllHomes(p);
							for(int i = 0; i < homeList.size(); i++) {
								list.add(homeList.get(i).toUpperCase());
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					List<String> newList = new ArrayList<String>();
					
					if(!(args[1].equalsIgnoreCase(""))) {
						for(int i = 0; i < list.size(); i++) {
							if(list.get(i).toLowerCase().startsWith(args[1].toLowerCase())) {
								newList.add(list.get(i));
							}
						}
						return newList;
					}
					return list;
				}
				
			} else if(args.length == 3) {
				
				if(args[0].equalsIgnoreCase("edit")) {
					
					List<String> homeList = new ArrayList<String>();
					
					if(p.hasPermission("multihomes.edit.home.default") || p.hasPermission("multihomes.edit.home.replace")) {
						try {
							List<String> homeListSec = homehandler.listAllHomes(p);
							for(int i = 0; i < homeListSec.size(); i++) {
								homeList.add(homeListSec.get(i).toUpperCase());
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					// contains is case-sensitive against the upper-cased names. The third-argument
					// choices appear only when args[1] matches a name as upper-cased, such as
					// "BASE" rather than "base".
					if(homeList.contains(args[1])) {
					
						List<String> list = new ArrayList<String>();
						list.add("default");
						list.add("replace");
						List<String> newList = new ArrayList<String>();
						
						if(!(args[2].equalsIgnoreCase(""))) {
							for(int i = 0; i < list.size(); i++) {
								if(list.get(i).toLowerCase().startsWith(args[2].toLowerCase())) {
									newList.add(list.get(i));
								}
							}
							return newList;
						}
						return list;
					}
				}
			}
		}
		// Reached for non-players, for other argument counts, and for second or third arguments
		// after other subcommands.
		return new ArrayList<String>();
	}
}
