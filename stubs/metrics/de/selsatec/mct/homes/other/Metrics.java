/*
 * Stand-in for the bStats Metrics class (its version whose constructor takes only the plug-in is
 * not served): it logs each chart's value once and sends nothing.
 */
package de.selsatec.mct.homes.other;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	
	private final JavaPlugin plugin;
	
	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	public void addCustomChart(SimplePie chart) {
		try {
			plugin.getLogger().info("Metrics chart " + chart.chartId + ": " + chart.callable.call());
		} catch (Exception e) {
			plugin.getLogger().warning("Metrics chart " + chart.chartId + " failed: " + e);
		}
	}
	
	public static class SimplePie {
		
		private final String chartId;
		private final Callable<String> callable;
		
		public SimplePie(String chartId, Callable<String> callable) {
			this.chartId = chartId;
			this.callable = callable;
		}
	}
}
