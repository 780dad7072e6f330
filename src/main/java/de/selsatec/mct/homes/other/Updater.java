/*
 * Fetches the project's file list once, in the constructor, and keeps the last entry's name,
 * release type and download link for the getters. Until the check succeeds, the fields hold the
 * running name and version, a null type, an empty link and false. A failure partway keeps whatever
 * was assigned before it. So a failed download still reports the new name, type and link, while
 * isDownloaded stays false.
 */
package de.selsatec.mct.homes.other;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the file server named by "update-host" for the project's files, oldest first, and keeps
 * the last. NO_VERSION_CHECK also downloads it into the server's update folder under the plug-in
 * file's name. When the check fails, the running version is reported as the latest.
 */
public class Updater {
	
	public enum ReleaseType { ALPHA, BETA, RELEASE }
	
	public enum UpdateType { NO_DOWNLOAD, NO_VERSION_CHECK }
	
	private String name;
	private ReleaseType type = null;
	private String link = "";
	private boolean downloaded = false;
	
	public Updater(Plugin plugin, int projectId, File pluginFile, UpdateType updateType, boolean announce) {
		name = plugin.getDescription().getName() + " " + plugin.getDescription().getVersion();
		
		try {
			// Both timeouts are 5000 ms, so an unreachable host fails within seconds instead of
			// holding up plug-in start.
			URLConnection con = new URL(plugin.getConfig().getString("update-host") + "/servermods/files?projectIds=" + projectId).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			JsonArray files;
			try(Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
				files = new JsonParser().parse(reader).getAsJsonArray();
			}
			// The last element is taken: with two files [1.0, 2.0], size 2 gives index 1, which is
			// 2.0. An empty array gives index -1, which throws and is caught below.
			JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
			// The JSON value is upper-cased to match the enum, so "release" gives RELEASE. Any
			// other word throws IllegalArgumentException before link, type or name change.
			ReleaseType latestType = ReleaseType.valueOf(latest.get("releaseType").getAsString().toUpperCase());
			link = latest.get("downloadUrl").getAsString();
			type = latestType;
			name = latest.get("name").getAsString();
			
			if(updateType == UpdateType.NO_VERSION_CHECK) {
				// The download is named after the running plug-in file (for example
				// MultiHomes.jar), not after the release, so it replaces that file.
				File target = new File(Bukkit.getUpdateFolderFile(), pluginFile.getName());
				// Creates the update folder when it does not exist yet, since Files.copy does not
				// create parents.
				target.getParentFile().mkdirs();
				if(announce) plugin.getLogger().info("Downloading " + name + " from " + link);
				try(InputStream in = new URL(link).openStream()) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if(announce) plugin.getLogger().info("Downloaded " + name + " to " + target);
				// Set only after the copy finishes without an exception.
				downloaded = true;
			}
		} catch (Exception e) {
			// Every failure (network, JSON, missing key, download) ends here, leaving the fields
			// as described above.
			plugin.getLogger().warning("Update check failed: " + e);
		}
	}
	
	public String getLatestName() {
		return name;
	}
	
	public ReleaseType getLatestType() {
		return type;
	}
	
	public String getLatestFileLink() {
		return link;
	}
	
	public boolean isDownloaded() {
		return downloaded;
	}
}
