/*
 * Shared state handed to every action: the full driver list from AppBoss, one selected driver that
 * actions work on, and the resource map from the workspace scan. The selection starts null and
 * changes only through setDriver or resetContext.
 */
package sln.app;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.WebDriver;

/**
 * A run's drivers, the driver the actions now work on, and the workspace's resources.
 */
public class Context {
	/**
	 * Kept as given, not copied, so later changes the caller makes to the list show here.
	 */
	List<WebDriver> drivers;
	/**
	 * OpenPage and ActionRun throw NullPointerException while this is null, and take records that
	 * as FAILED.
	 */
	WebDriver driver;
	Map<String, Path> resourceMap;

	public Context(List<WebDriver> drivers, Map<String, Path> resourceMap) {
		this.drivers = drivers;
		this.resourceMap = resourceMap;
	}

	public List<WebDriver> getDrivers() {
		return drivers;
	}

	public WebDriver getDriver() {
		return driver;
	}

	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Drops the current driver; the run's drivers stay.
	 */
	public void resetContext() {
		driver = null;
	}

	public Map<String, Path> getResourceMap() {
		return resourceMap;
	}
}
