/*
 * Turns a browser list into live WebDriver sessions and wraps them, with the workspace resources,
 * in a Context. The hub-less overload passes a null hub, which suits plain items only, since an
 * app item then hands null to URI.create. Drivers open in list order and none is closed here, so
 * later code owns quitting them.
 */
package sln.app;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.ImmutableCapabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebDriverBuilder;

import io.appium.java_client.AppiumClientConfig;
import io.appium.java_client.AppiumDriver;

/**
 * Opens the drivers of a run.
 */
public class AppBoss {
	/**
	 * Compared after lower-casing, so the prefix matches App, APP or app.
	 */
	public static String APP_PREFIX = "app";

	public static Context buildContext(String browserString, String workspacePath, Map<String, Path> resourceMap) {
		return buildContext(null, browserString, workspacePath, resourceMap);
	}

	/**
	 * Opens one driver per comma-separated item of browserString: a Selenium session for the
	 * browser it names, local when hubUrl is null. An item starting with "App", as "AppChrome",
	 * opens an AppiumDriver on hubUrl for the browser the rest names.
	 */
	public static Context buildContext(String hubUrl, String browserString, String workspacePath,
			Map<String, Path> resourceMap) {
		List<WebDriver> drivers = new ArrayList<>();
		// Lower-casing comes before the split, so browser names sent as capabilities are lower
		// case too: "chrome,AppChrome" gives the items "chrome" and "appchrome".
		for (String item : browserString.toLowerCase().split(",")) {
			// Trimming lets a list such as "chrome, firefox" carry spaces after the commas.
			item = item.trim();
			if (item.startsWith(APP_PREFIX)) {
				// The text after the prefix is the browser name, so "appchrome" asks the server at
				// hubUrl for "chrome". The continue keeps the item from also opening a Selenium
				// session.
				drivers.add(new AppiumDriver(AppiumClientConfig.defaultConfig().baseUri(URI.create(hubUrl)),
						new ImmutableCapabilities(CapabilityType.BROWSER_NAME, item.substring(APP_PREFIX.length()))));
				continue;
			}
			RemoteWebDriverBuilder builder = RemoteWebDriver.builder()
					.oneOf(new ImmutableCapabilities(CapabilityType.BROWSER_NAME, item));
			// Without an address the builder starts a local driver; with one it connects to that
			// remote end.
			if (hubUrl != null)
				builder.address(hubUrl);
			drivers.add(builder.build());
		}
		// The current driver is left unset, so setDriver must run before any action that calls
		// getDriver.
		return new Context(drivers, resourceMap);
	}
}
