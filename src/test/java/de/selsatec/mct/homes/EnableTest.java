/*
 * All tests share one server started with the shipped settings, so each test uses its own player
 * name. The update host is a closed port, so the update check always fails here.
 */
package de.selsatec.mct.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** Enable, join, help and the refusals, with file storage and an update host that is down. */
public class EnableTest extends ServerTest {
	
	@BeforeClass
	public static void startServer() throws Exception {
		start();
	}
	
	@Test
	public void enableMakesFoldersAndRegistersHome() {
		assertTrue(server.isPluginEnabled(MultiHomes.getPlugin()));
		assertTrue(new File("plugins/MultiHomes/messages/enUS.yml").isFile());
		assertTrue(new File("plugins/MultiHomes/homes").isDirectory());
		String help = run("perm alice multihomes.help.homes", "as alice home help");
		assertTrue(help, help.contains("[to alice] /home list - list your homes"));
	}
	
	@Test
	public void joinMakesHomesFile() {
		run("join bob");
		// Joining alone writes the player's file with a default home name of "home", before any
		// home is set.
		assertEquals("home", homesFile("bob").getString("defaultHome"));
	}
	
	@Test
	public void updateHostDownLeavesNoNoticeAndHomeWorks() {
		// carol has the notification permission, but the failed check gives nothing to announce,
		// and /home still creates the default home.
		String out = run("perm carol multihomes.update.notification multihomes.set.default", "join carol", "as carol home");
		assertFalse(out, out.contains("new release"));
		assertTrue(out, out.contains("Home home created."));
	}
	
	@Test
	public void refusals() {
		// The console is not a player, so even the list command is refused.
		assertTrue(run("home list").contains("[to CONSOLE] [MultiHomes] Only players can use this command."));
		String out = run("as dave home a b c d");
		// Four arguments fit no form of the command, so the usage lines follow the error.
		assertTrue(out, out.contains("Wrong arguments.") && out.contains("[to dave] /home [<name>|set <name>"));
	}
}
