package de.selsatec.mct.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

/** The /home jobs with file storage, one player a test, and the rules they rest on. */
public class FileHomesTest extends ServerTest {
	
	@BeforeClass
	public static void startServer() throws Exception {
		start("restricted-homenames", Arrays.asList("Spawn"), "restricted-worlds", Arrays.asList("arena"));
	}
	
	/** Joins a player with these permissions and runs the lines; returns what they printed. */
	private static String as(String player, String permissions, String... lines) {
		// The second run() resets the buffer, so the perm and join output is dropped and only the
		// given lines' output returns.
		run("perm " + player + " " + permissions, "join " + player);
		return run(lines);
	}
	
	private static void assertHas(String out, String... parts) {
		for(String part : parts) {
			// The full output is the assertion message, so a failure shows everything that was
			// printed.
			assertTrue(out, out.contains(part));
		}
	}
	
	@Test
	public void homeCreatesDefaultThenTeleportsToIt() {
		// With no default home yet, /home creates "home" where anna stands and shows hearts there.
		assertHas(as("anna", ALL, "move anna world 1 2 3", "as anna home"), "10 HEART particles at Location{world=world,x=1.0,y=2.0,z=3.0", "Home home created.");
		assertEquals(1.0, homesFile("anna").getDouble("home.x"), 0);
		// The portal particles appear at the home, not at 9 9 9, so they are spawned after the
		// teleport.
		assertHas(run("move anna world 9 9 9", "as anna home", "where anna"), "50 PORTAL particles at Location{world=world,x=1.0",
				"Teleported to home home.", "anna is at Location{world=world,x=1.0,y=2.0,z=3.0");
	}
	
	@Test
	public void setThenTeleportToNamedHome() {
		// The name "Base" is stored and reported in lower case, and the yaw and pitch are kept.
		assertHas(as("ben", ALL_UNLIMITED, "move ben world_nether 4 5 6 90 10", "as ben home set Base"), "HEART", "Home base created.");
		FileConfiguration homes = homesFile("ben");
		assertEquals("world_nether", homes.getString("base.world"));
		assertEquals(90.0, homes.getDouble("base.yaw"), 0);
		assertHas(run("move ben world 0 0 0", "as ben home base", "where ben"), "PORTAL", "Teleported to home base.",
				"ben is at Location{world=world_nether,x=4.0,y=5.0,z=6.0,pitch=10.0,yaw=90.0}");
	}
	
	@Test
	public void listNamesTheHomes() {
		String out = as("cleo", ALL_UNLIMITED, "as cleo home list", "as cleo home set a", "as cleo home set b");
		// With no homes, the list line still prints, ending in an empty list.
		assertHas(out, "Your 0 homes: ");
		// The names are joined with ", ".
		assertHas(run("as cleo home list"), "[to cleo] [MultiHomes] Your 2 homes: a, b");
	}
	
	@Test
	public void deleteRemovesHomeWithParticlesWhereItWas() {
		as("dora", ALL_UNLIMITED, "move dora world 7 8 9", "as dora home set mine", "move dora world 0 0 0");
		// The clouds appear at the deleted home's stored place (7 8 9), not where dora now stands.
		assertHas(run("as dora home delete mine"), "30 CLOUD particles at Location{world=world,x=7.0,y=8.0,z=9.0", "Home mine deleted.");
		assertFalse(homesFile("dora").getKeys(false).contains("mine"));
		// "del" works as the delete word too, and deleting the same home again reports it as
		// unknown.
		assertHas(run("as dora home del mine"), "There is no home mine.");
	}
	
	@Test
	public void editDefaultMovesTheDefaultHome() {
		as("emil", ALL_UNLIMITED, "as emil home", "move emil world 5 5 5", "as emil home set base");
		assertHas(run("as emil home edit base default"), "Home base is now your default home.");
		assertEquals("base", homesFile("emil").getString("defaultHome"));
		assertHas(run("move emil world 0 0 0", "as emil home", "where emil"), "Teleported to home base.", "emil is at Location{world=world,x=5.0");
		// "BASE" finds base, so home names match without regard to case.
		assertHas(run("as emil home edit BASE default"), "Home base is already your default home.");
	}
	
	@Test
	public void editReplaceMovesTheHome() {
		as("finn", ALL_UNLIMITED, "as finn home set base", "move finn world 5 6 7");
		assertHas(run("as finn home edit base replace"), "Home base moved to where you stand.");
		// The stored y changes from 0.0 to 6.0, the position finn moved to.
		assertEquals(6.0, homesFile("finn").getDouble("base.y"), 0);
	}
	
	@Test
	public void tabCompletionOffersPermittedWordsAndHomes() {
		as("gus", ALL_UNLIMITED, "as gus home set base");
		// Completions list homes in upper case, though "base" is stored.
		assertHas(run("tab gus home "), "[list, set, delete, edit, BASE]");
		assertHas(run("tab gus home s"), "[set]");
		assertHas(run("tab gus home delete b"), "[BASE]");
		assertHas(run("tab gus home edit BASE "), "[default, replace]");
		// The edit actions are offered only after the upper-case form of the home name.
		assertHas(run("tab gus home edit base "), "[]");
		as("gus2", "multihomes.tp.home");
		// gus2 holds only the home-teleport permission and has no homes, so nothing is offered.
		assertHas(run("tab gus2 home "), "[]");
	}
	
	@Test
	public void homeLimits() {
		// With limit 2, the default home and base fill the limit and mine is refused.
		String out = as("hank", ALL + " multihomes.limit.homes.2", "as hank home", "as hank home set base", "as hank home set mine");
		assertHas(out, "Home base created.", "You have reached your limit with 2 homes.");
		// Without any limit permission the limit is 0, so even the first set is refused.
		assertHas(as("hugo", ALL, "as hugo home set base"), "You have reached your limit with 0 homes.");
	}
	
	@Test
	public void restrictedNamesAndWorlds() {
		String out = as("ida", ALL_UNLIMITED, "as ida home set SPAWN", "as ida home set del", "as ida home set base", "as ida home spawn");
		assertHas(out, "spawn cannot be used as a home name.", "del cannot be used as a home name.", "Home base created.");
		out = run("move ida arena 0 0 0", "as ida home set x", "as ida home", "as ida home edit base replace");
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the messages.
		// In arena, set, the default /home and replace are each refused.
		assertEquals(out, 3, out.split("Homes are not allowed in world arena.", -1).length - 1);
		// Only defaultHome and base exist, so none of the refused commands wrote a home.
		assertEquals(Arrays.asList("defaultHome", "base"), Arrays.asList(homesFile("ida").getKeys(false).toArray()));
	}
	
	@Test
	public void unknownHome() {
		String out = as("jan", ALL, "as jan home nowhere", "as jan home delete nowhere", "as jan home edit nowhere default", "as jan home edit nowhere replace");
		// Teleport, delete and both edit actions all report the unknown home.
		assertEquals(out, 4, out.split("There is no home nowhere.", -1).length - 1);
	}
	
	@Test
	public void missingPermission() {
		String out = as("kim", "multihomes.limit.homes.unlimited", "as kim home", "as kim home base", "as kim home set base", "as kim home delete base",
				"as kim home edit base default", "as kim home edit base replace", "as kim home list", "as kim home help", "as kim home update");
		// Of the nine commands, each is refused, because the limit permission grants no command.
		assertEquals(out, 9, out.split("You do not have permission to do that.", -1).length - 1);
	}
}
