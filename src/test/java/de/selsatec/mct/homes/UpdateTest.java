package de.selsatec.mct.homes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.FileServer;

/** The update check against the file server stand-in, serving an older and a newer release. */
public class UpdateTest extends ServerTest {
	
	private static String host;
	
	@BeforeClass
	public static void startServers() throws Exception {
		File folder = new File("releases");
		folder.mkdirs();
		for(int version = 1; version <= 2; version++) {
			File release = new File(folder, "MultiHomes " + version + ".0.jar");
			// Each file's content is its version number as one byte, so the downloaded bytes show
			// which release arrived.
			Files.write(release.toPath(), new byte[] {(byte) version});
			// 1.0 gets the earlier modification time (1,000,000 ms) and 2.0 the later (2,000,000
			// ms).
			release.setLastModified(version * 1000000L);
		}
		// Port 0 lets the system pick a free port, read back from the bound address.
		host = "http://localhost:" + FileServer.start(folder, 0).getAddress().getPort();
		start("update-host", host);
	}
	
	@Test
	public void joinNoticeOnlyWithPermission() {
		String out = run("perm alice multihomes.update.notification", "join alice", "join bob");
		// The space in the file name is sent as %20 in the link.
		assertTrue(out, out.contains("[to alice] [MultiHomes] A new release is available: MultiHomes 2.0 (RELEASE) " + host + "/files/MultiHomes%202.0.jar"));
		assertTrue(out, out.contains("[to alice] [MultiHomes] Type /home update to download it."));
		// bob lacks the notification permission, so no line is sent to him.
		assertFalse(out, out.contains("[to bob]"));
	}
	
	@Test
	public void updateDownloadsTheNewestRelease() throws Exception {
		String out = run("perm carol multihomes.update.confirm", "join carol", "as carol home update");
		assertTrue(out, out.contains("The newest release was downloaded"));
		// The file is saved under the running plug-in file's name in the update folder, and byte 2
		// shows it is release 2.0.
		assertArrayEquals(new byte[] {2}, Files.readAllBytes(new File("plugins/update/MultiHomes.jar").toPath()));
	}
}
