/*
 * Drops the prefixed tables, then starts one server with MySQL storage, so enable must create them
 * again. Tests drive the plug-in through console lines and read the rows back directly on the
 * plug-in's own connection. After all tests, stopping the server must leave that connection
 * closed.
 */
package de.selsatec.mct.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The MySQL store on the MariaDB that .ci/run starts, with the shipped config's credentials. */
public class MySQLHomesTest extends ServerTest {
	
	@BeforeClass
	public static void startServer() throws Exception {
		try(Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/multihomes", "multihomes", "multihomes")) {
			// Drops the tables of earlier runs, so each run starts with empty tables created by
			// the plug-in.
			con.createStatement().executeUpdate("DROP TABLE IF EXISTS test_players, test_homes, test_defaultHomes");
		}
		start("save-method", "mysql", "tableprefix", "test");
	}
	
	/** The rows the query gives, each as its columns joined by spaces. */
	private static List<String> rows(String query) throws SQLException {
		// Every column is read as text, so doubles appear as "1.0".
		ResultSet rs = MultiHomes.getPlugin().getMySQL().getConnection().createStatement().executeQuery(query);
		List<String> rows = new ArrayList<String>();
		while(rs.next()) {
			String row = rs.getString(1);
			for(int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				row += " " + rs.getString(i);
			}
			rows.add(row);
		}
		return rows;
	}
	
	private static int playerId(String player) throws SQLException {
		// Throws IndexOutOfBoundsException when the player has no row yet.
		return Integer.parseInt(rows("SELECT id FROM test_players WHERE uuid = '" + uuid(player) + "'").get(0));
	}
	
	@Test
	public void enableCreatesTheTables() throws SQLException {
		// The Java string gives LIKE 'test\_%', which escapes the underscore so it matches only a
		// literal "_". The three tables are players, homes and defaultHomes.
		assertEquals(3, rows("SHOW TABLES LIKE 'test\\_%'").size());
	}
	
	@Test
	public void joinInsertsPlayerAndUpdatesNewName() throws Exception {
		run("join lea");
		int id = playerId("lea");
		// A new player's default row holds -1 until a default home is set.
		assertEquals("[-1]", rows("SELECT homeId FROM test_defaultHomes WHERE playerId = " + id).toString());
		// The same UUID joins under a new name, so the row keeps its id and only the name changes.
		server.join("leonie", uuid("lea"));
		assertEquals("[" + id + " leonie]", rows("SELECT id, name FROM test_players WHERE uuid = '" + uuid("lea") + "'").toString());
	}
	
	@Test
	public void homeJobs() throws SQLException {
		run("perm max " + ALL_UNLIMITED, "join max", "perm nina multihomes.list.homes", "join nina");
		String out = run("move max world 1 2 3", "as max home", "move max w2 4 5 6 90 10", "as max home set Base", "as max home list", "as nina home list");
		// nina may list but has no homes, so her list is empty.
		assertTrue(out, out.contains("Home home created.") && out.contains("Home base created.") && out.contains("Your 2 homes: home, base") && out.contains("Your 0 homes: "));
		int max = playerId("max");
		// Position, yaw and pitch are stored as given; "Base" is stored as base.
		assertEquals("[home world 1.0 2.0 3.0 0.0 0.0, base w2 4.0 5.0 6.0 90.0 10.0]", rows("SELECT homename, world, x, y, z, yaw, pitch FROM test_homes WHERE playerId = " + max).toString());
		
		out = run("move max world 0 0 0", "as max home base", "where max", "as max home edit base default", "as max home edit base default");
		assertTrue(out, out.contains("max is at Location{world=w2,x=4.0,y=5.0,z=6.0,pitch=10.0,yaw=90.0}") && out.contains("Home base is now your default home.")
				&& out.contains("Home base is already your default home."));
		// After the edit, the default row points at base's id.
		assertEquals(rows("SELECT id FROM test_homes WHERE homename = 'base'"), rows("SELECT homeId FROM test_defaultHomes WHERE playerId = " + max));
		
		// The replace moves base to 7 7 7, and /home goes to base as the default. After the
		// delete, base is unknown.
		out = run("move max world 7 7 7", "as max home edit base replace", "as max home", "where max", "as max home delete base", "as max home base");
		assertTrue(out, out.contains("Home base moved to where you stand.") && out.contains("max is at Location{world=world,x=7.0")
				&& out.contains("CLOUD particles at Location{world=world,x=7.0") && out.contains("Home base deleted.") && out.contains("There is no home base."));
		assertEquals("[home]", rows("SELECT homename FROM test_homes WHERE playerId = " + max).toString());
	}
	
	@Test
	public void deletedDefaultHomeIsCreatedAgain() throws SQLException {
		String out = run("perm olga " + ALL_UNLIMITED, "join olga", "as olga home", "as olga home delete home", "move olga world 3 3 3", "as olga home");
		// After the default home is deleted, the join in getDefaultHomeId gives -1, so the next
		// /home creates "home" again.
		assertEquals(out, 2, out.split("Home home created.", -1).length - 1);
		// Only the new "home" exists, at x 3.0 where olga stood.
		assertEquals("[home 3.0]", rows("SELECT homename, x FROM test_homes WHERE playerId = " + playerId("olga")).toString());
	}
	
	/** Runs last: stopping the server disables the plug-in. */
	@AfterClass
	public static void disableClosesTheConnection() throws Exception {
		// Taken before the stop, because getConnection opens a new connection when the old one is
		// closed.
		Connection con = MultiHomes.getPlugin().getMySQL().getConnection();
		server.stop();
		assertTrue(con.isClosed());
	}
}
