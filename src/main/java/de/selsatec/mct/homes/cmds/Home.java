/*
 * Runs the /home command for players: by argument count it teleports to the default home or
 * creates it, lists homes, downloads an update, shows help, teleports to a named home, sets or
 * deletes a home, or edits which home is default or where one lies. Each branch checks its own
 * permission and sends a message from the language file, with HandleHomes doing all storage work
 * and ParticleEffects the visuals. Home names are lowercased before use. Handler failures are
 * caught, reported as an internal error and logged.
 */
package de.selsatec.mct.homes.cmds;

import de.selsatec.mct.homes.MultiHomes;
import de.selsatec.mct.homes.events.ParticleEffects;
import de.selsatec.mct.homes.other.Updater;
import de.selsatec.mct.homes.other.handler.HandleHomes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles only "home"; any other command name falls through to the final return false.
 */
public class Home implements CommandExecutor {
	private static MultiHomes plugin = MultiHomes.getPlugin();
	private static FileConfiguration msgs = plugin.getMsgConfig();
	/**
	 * Prefix read once when the class loads, so later changes to the message file are not seen.
	 */
	private static String msg = msgs.getString("prefix") + " ";
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// Console and command blocks get the wrong-sender message; nothing below runs for them.
		if(!(sender instanceof Player)) {
			sender.sendMessage(msg + msgs.getString("wrong-sender"));
			return true;
		}
		
		Player p = (Player) sender;
		
		if(command.getName().equalsIgnoreCase("home")) {
			HandleHomes homehandler = new HandleHomes();
			
			// With no arguments: teleport to the default home if one exists, otherwise create a
			// home with the config's default-homename in the current world and mark it default.
			if(args.length == 0) {
				try {
					
					if(homehandler.isDefaultHomeAvailable(p)) {
						if(p.hasPermission("multihomes.tp.default")) {
							homehandler.tpToDefaultHome(p);
							new ParticleEffects().teleporting(p);		
							p.sendMessage(msg + msgs.getString("home.teleported").replace("%homename%", homehandler.getDefaultHome(p)));
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}
					} else {					
						if(p.hasPermission("multihomes.set.default")) {
							if(!(homehandler.isWorldRestricted(p.getLocation().getWorld().getName()))) {
								// Stored lowercased, while the chat message on the created line
								// uses the config value as written.
								String homename = plugin.getConfig().getString("default-homename").toLowerCase();
								
								// Order matters: the home must exist before it can be set as
								// default.
								homehandler.setHome(p, homename);
								homehandler.setDefaultHome(p, homename);
								new ParticleEffects().homeset(p);
								p.sendMessage(msg + msgs.getString("home.created").replaceAll("%homename%", plugin.getConfig().getString("default-homename")));
							} else {
								p.sendMessage(msg + msgs.getString("home.restricted.world").replaceAll("%world%", p.getLocation().getWorld().getName())); return true;
							}
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}
					}
				} catch (Exception e) {
					p.sendMessage(msg + msgs.getString("internal-error"));
					e.printStackTrace();
				}
				return true;
			} else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("list")) {
					if(p.hasPermission("multihomes.list.homes")) {
						ArrayList<String> list = null;
						try {
							list = homehandler.listAllHomes(p);
						} catch (Exception e) {
							p.sendMessage(msg + msgs.getString("internal-error"));
							e.printStackTrace();
							return true;
						}
						
						// Starts with a space so the names follow the message text; e.g. homes a
						// and b give " a, b", and no homes give " " with amount 0.
						String homeList = " ";
						
						for(int i = 0; i < list.size(); i++) {
							homeList += list.get(i);
							if(i < list.size() - 1) {
								homeList += ", ";
							}
						}
						p.sendMessage(msg + msgs.getString("home.list").replaceAll("%amount%", String.valueOf(list.size())) + homeList); return true;
					} else {
						p.sendMessage(msg + msgs.getString("no-permission")); return true;
					}
				} else if(args[0].equalsIgnoreCase("update")) {
					if(p.hasPermission("multihomes.update.confirm")) {
						// With NO_VERSION_CHECK and download enabled the jar is fetched at once;
						// isDownloaded reports whether that succeeded.
						if(new Updater(plugin, 258532, plugin.getPluginFile(), Updater.UpdateType.NO_VERSION_CHECK, true).isDownloaded()) {
							p.sendMessage(msg + msgs.getString("update.success")); return true;
						} else {
							p.sendMessage(msg + msgs.getString("internal-error")); return true;
						}
					} else {
						p.sendMessage(msg + msgs.getString("no-permission")); return true;
					}
				} else if(args[0].equalsIgnoreCase("help")) {
					if(p.hasPermission("multihomes.help.homes")) {
						List<String> list = msgs.getStringList("home.help");
						for(int i = 0; i < list.size(); i++) {
							p.sendMessage(list.get(i));
						}
						return true;
					} else {
						p.sendMessage(msg + msgs.getString("no-permission")); return true;
					}
				} else {
					// Any other single word is taken as a home name, so homes named list, update
					// or help cannot be reached this way.
					if(p.hasPermission("multihomes.tp.home")) {
						try {
							String homename = args[0].toLowerCase();
							
							if(!(homehandler.isHomeRestricted(homename))) {					
								if(homehandler.isHomeAvailable(p, homename)) {
									homehandler.tpToHome(p, homename);
									new ParticleEffects().teleporting(p);
									p.sendMessage(msg + msgs.getString("home.teleported").replace("%homename%", homename)); return true;
								} else {
									p.sendMessage(msg + msgs.getString("home.no-home").replace("%homename%", homename)); return true;
								}
							} else {
								p.sendMessage(msg + msgs.getString("home.restricted.homename").replace("%homename%", homename)); return true;
							}		
						} catch (Exception e) {
							p.sendMessage(msg + msgs.getString("internal-error"));
							e.printStackTrace();
							return true;
						}
						
					} else {
						p.sendMessage(msg + msgs.getString("no-permission")); return true;
					}
				}
			} else if(args.length == 2) {
				try {
					// Checks run in order: forbidden name, name already used, forbidden world,
					// then the per-player limit.
					if(args[0].equalsIgnoreCase("set")) {
						if(p.hasPermission("multihomes.set.home")) {
							String homename = args[1].toLowerCase();
							
							if(!(homehandler.isHomeRestricted(homename))) {
								if(!(homehandler.isHomeAvailable(p, homename))) {
									if(!(homehandler.isWorldRestricted(p.getLocation().getWorld().getName()))) {
										int homeNumb = homehandler.getHomeAmount(p);
										
										// The lowest granted limit.homes.N with N below 50
										// decides; e.g. limit.homes.3 with 2 homes creates the
										// home, with 3 homes it refuses. A player holding
										// limit.homes.3 and limit.homes.5 is held to 3.
										for(int i = 0; i < 50; i++) {
											if(p.hasPermission("multihomes.limit.homes." + i)) {
												if(homeNumb < i) {
													homehandler.setHome(p, homename);
													new ParticleEffects().homeset(p);
													p.sendMessage(msg + msgs.getString("home.created").replace("%homename%", homename)); return true;
												} else {
													p.sendMessage(msg + msgs.getString("home.limitreached").replaceAll("%amount%", Integer.toString(homeNumb))); return true;
												}
											}
										}
										
										// Reached only if no numbered limit below 50 is granted;
										// without the unlimited permission such a player cannot
										// set named homes.
										if(!(p.hasPermission("multihomes.limit.homes.unlimited"))) {
											p.sendMessage(msg + msgs.getString("home.limitreached").replaceAll("%amount%", Integer.toString(homeNumb))); return true;
										} else {
											homehandler.setHome(p, homename);
											new ParticleEffects().homeset(p);
											p.sendMessage(msg + msgs.getString("home.created").replace("%homename%", homename)); return true;
										}
									} else {
										p.sendMessage(msg + msgs.getString("home.restricted.world").replaceAll("%world%", p.getLocation().getWorld().getName())); return true;
									}
								} else {
									p.sendMessage(msg + msgs.getString("home.exists").replace("%homename%", homename)); return true;
								}
							} else {
								p.sendMessage(msg + msgs.getString("home.restricted.homename").replace("%homename%", homename)); return true;
							}							
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}			
					} else if(args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("del")) {
						if(p.hasPermission("multihomes.delete.home")) {
							String homename = args[1].toLowerCase();
							
							if(homehandler.isHomeAvailable(p, homename)) {
								// Location is read before deletion so particles can be shown where
								// the home was.
								Location loc = homehandler.getHomeLoc(p, homename);
								if(homehandler.delHome(p, homename)) {
									new ParticleEffects().homedel(p, loc);
									p.sendMessage(msg + msgs.getString("home.deleted").replace("%homename%", homename)); return true;
								} else {
									p.sendMessage(msg + msgs.getString("home.delete-error").replace("%homename%", homename)); return true;
								}
							} else {
								p.sendMessage(msg + msgs.getString("home.no-home").replace("%homename%", homename)); return true;
							}					
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}					
					} else if(args[0].equalsIgnoreCase("edit")) {
						// Two-argument edit is always incomplete; returning false makes Bukkit
						// also show the command's usage text.
						if(p.hasPermission("multihomes.edit.home.default")) {
							p.sendMessage(msg + msgs.getString("wrong-arguments"));
							return false;
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}
					} else {
						p.sendMessage(msg + msgs.getString("wrong-arguments")); return false;
					}
				} catch (Exception e) {
					p.sendMessage(msg + msgs.getString("internal-error"));
					e.printStackTrace();
					return true;
				}
				
			} else if(args.length == 3) {
				if(args[0].equalsIgnoreCase("edit")) {
					// Expects /home edit <name> default|replace.
					String homename = args[1].toLowerCase(); 
					
					// A third argument other than default or replace sends no message here and
					// ends at the final return false.
					if(args[2].equalsIgnoreCase("default")) {
						if(p.hasPermission("multihomes.edit.home.default")) {
							try {
								String defaultHomename = homehandler.getDefaultHome(p);
								
								// Setting the current default again is refused with the is-default
								// message.
								if(!(defaultHomename.equalsIgnoreCase(homename))) {
									if(homehandler.isHomeAvailable(p, homename)) {							
										homehandler.setDefaultHome(p, homename);
										p.sendMessage(msg + msgs.getString("home.edit.default").replace("%homename%", homename)); return true;
									} else {
										p.sendMessage(msg + msgs.getString("home.no-home").replace("%homename%", homename)); return true;
									}
								} else {
									p.sendMessage(msg + msgs.getString("home.is-default").replace("%homename%", homename)); return true;
								}			
							} catch (Exception e) {
								p.sendMessage(msg + msgs.getString("internal-error"));
								e.printStackTrace();
								return true;
							}
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}
					} else if(args[2].equalsIgnoreCase("replace")) {
						if(p.hasPermission("multihomes.edit.home.replace")) {
							// The world is checked before the home exists, because replace moves
							// the home to the player's current location.
							if(homehandler.isWorldRestricted(p.getLocation().getWorld().getName())) {
								p.sendMessage(msg + msgs.getString("home.restricted.world").replaceAll("%world%", p.getLocation().getWorld().getName())); return true;
							} else {
								try {
									if(homehandler.isHomeAvailable(p, homename)) {
										homehandler.replaceHome(p, homename);
										p.sendMessage(msg + msgs.getString("home.edit.replace").replace("%homename%", homename)); return true;
									} else {
										p.sendMessage(msg + msgs.getString("home.no-home").replace("%homename%", homename)); return true;
									}
								} catch (Exception e) {
									p.sendMessage(msg + msgs.getString("internal-error"));
									e.printStackTrace();
									return true;
								}
							}			
						} else {
							p.sendMessage(msg + msgs.getString("no-permission")); return true;
						}
					}
				} else {
					p.sendMessage(msg + msgs.getString("wrong-arguments")); return false;
				}
				
			} else {
				// Four or more arguments are rejected with wrong-arguments and the usage text.
				p.sendMessage(msg + msgs.getString("wrong-arguments")); return false;
			}
		}
		
		return false;
	}
}
