/*
 * An unknown save method leaves the plug-in disabled, so /home answers only with the disabled
 * notice, creates no homes folder and shows no help text.
 */
package de.selsatec.mct.homes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DisabledTest extends ServerTest {
	
	@Test
	public void unknownSaveMethodDisablesThePlugin() throws Exception {
		start("save-method", "nonsense");
		assertFalse(server.isPluginEnabled(MultiHomes.getPlugin()));
		String out = run("perm alice multihomes.help.homes", "join alice", "as alice home help");
		assertTrue(out, out.contains("MultiHomes is disabled") && !out.contains("/home list"));
		assertFalse(new File("plugins/MultiHomes/homes").exists());
	}
}
