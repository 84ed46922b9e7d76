/*
 * Integration tests that start real Chrome sessions through ExeBoss and check the status string
 * each action ends with. The execute helper turns "Name content" strings into ChlActions, runs
 * them and collects the statuses in order. writeStep generates action source so a workspace can be
 * put together in a temp folder.
 */
package chl.executor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import chl.core.action.ChlAction;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.remote.RemoteWebDriver;

import io.appium.java_client.AppiumDriver;

/**
 * Runs the jobs through ExeBoss on real Chromium, mostly on SampleWorkspace.
 */
class ExeBossTest {
	/**
	 * A relative folder name, resolved against the working directory, so these tests expect to run
	 * from the project root.
	 */
	static final String SAMPLE = "SampleWorkspace";
	/**
	 * Java statements for a perform body: they set the current page's title to the formatted text
	 * and pass, so the hub test can tell which session ran.
	 */
	static final String MARK = "((org.openqa.selenium.JavascriptExecutor) context.getDriver())"
			+ ".executeScript(\"document.title = '%s'\"); return true;";

	static List<String> execute(ExecutorService service, String... actions) {
		List<ChlAction> chlActions = new ArrayList<>();
		for (String action : actions) {
			String[] items = action.split(" ", 2);
			// Unlike Example, every string here needs a space, or items[1] throws.
			chlActions.add(new ChlAction(items[0], items[1]));
		}
		service.execute(chlActions, null);
		List<String> statuses = new ArrayList<>();
		// The statuses are read back from the same ChlAction objects that execute was given.
		chlActions.forEach(act -> statuses.add(act.getStatus()));
		return statuses;
	}

	static void writeStep(Path dir, String name, String perform) throws Exception {
		// The generated class sits in the default package with the public (Context, List)
		// constructor that ActionBasic asks for. The perform body is pasted in unchanged.
		Files.writeString(dir.resolve(name + ".java"), "public class " + name
				+ " extends sln.app.action.ActionBasic {\n public " + name
				+ "(sln.app.Context c, java.util.List<String> p) { super(c, p); }\n"
				+ " protected boolean perform() { " + perform + " }\n}\n");
	}

	@Test
	void setUpAndExecuteOnSampleWorkspace() {
		// The cast reaches getContext on the concrete service, which the test needs for the driver
		// list.
		ExecutorServiceBase service = (ExecutorServiceBase) ExeBoss.setUpExecutorService("chrome", SAMPLE);
		RemoteWebDriver driver = (RemoteWebDriver) service.getContext().getDrivers().get(0);

		// Open is compiled from OpenPage.java and passes only when its params are split by the
		// .param pattern and looked up in the dictionary; Note has no .amap entry.
		assertEquals(List.of("PASSED", "PASSED", "FAILED", "NAN"),
				execute(service, "Open home greeting", "Note hi", "Open home nobody", "Quit now"));
		// A quit RemoteWebDriver reports a null session id, so this shows the run closed the
		// session.
		assertNull(driver.getSessionId());
	}

	@Test
	void runTakesTheNamedScriptBlock() {
		// The workspace path has capital letters; greet is the second block of scripts.js.
		ExecutorService service = ExeBoss.setUpExecutorService("chrome", SAMPLE);
		assertEquals(List.of("PASSED", "PASSED", "FAILED", "NAN"), execute(service, "Open home greeting",
				"Run greet scripts.js", "Run broken scripts.js", "Quit now"));
	}

	@Test
	void actionThatFailsToBuildIsNan() {
		ExecutorService service = ExeBoss.setUpExecutorService("chrome", SAMPLE);
		// The Run on missing.js cannot be built and reports NAN, yet later actions still run. Open
		// home nobody then fails its own title check.
		assertEquals(List.of("PASSED", "NAN", "FAILED", "NAN"),
				execute(service, "Note hi", "Run greet missing.js", "Open home nobody", "Quit now"));
	}

	@Test
	void loadsActionClassesFromJarAndClassFiles(@TempDir Path workspace, @TempDir Path build) throws Exception {
		writeStep(build, "JarStep", "return true;");
		writeStep(build, "ClassStep", "return true;");
		// Compiled against the test's own class path so ActionBasic and Context resolve. Without
		// -d, the .class files land next to their sources in build.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				build.resolve("JarStep.java").toString(), build.resolve("ClassStep.java").toString());
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(workspace.resolve("steps.jar")))) {
			// The entry sits at the jar root, matching the default-package class name JarStep.
			jar.putNextEntry(new JarEntry("JarStep.class"));
			jar.write(Files.readAllBytes(build.resolve("JarStep.class")));
		}
		Files.copy(build.resolve("ClassStep.class"), workspace.resolve("ClassStep.class"));
		// Both split patterns are a colon, so "Jar : JarStep" maps the action Jar to the class
		// JarStep.
		Files.writeString(workspace.resolve("root.regex"), "paramSplit=:\namapSplit=:\n");
		Files.writeString(workspace.resolve("steps.amap"), "Jar : JarStep\nClass : ClassStep\n");

		ExecutorService service = ExeBoss.setUpExecutorService("chrome", workspace.toString());
		assertEquals(List.of("PASSED", "PASSED", "PASSED"), execute(service, "Jar x", "Class y", "Quit now"));
	}

	@Test
	void hubRunsAppPrefixedClassesOnAppiumDrivers(@TempDir Path workspace) throws Exception {
		// chromedriver on a local port stands in for the hub and for the Appium server.
		ChromeDriverService hub = ChromeDriverService.createDefaultService();
		hub.start();
		writeStep(workspace, "AppMark", MARK.formatted("app"));
		writeStep(workspace, "PlainMark", MARK.formatted("plain"));
		Files.writeString(workspace.resolve("root.regex"), "paramSplit=:\namapSplit=:\n");
		// Only Mark runs, yet the expected titles are plain on the first session and app on the
		// second, so the App-prefixed class is expected to run on the AppiumDriver.
		Files.writeString(workspace.resolve("steps.amap"), "AppMark : AppMark\nMark : PlainMark\n");

		ExecutorServiceBase service = (ExecutorServiceBase) ExeBoss.setUpExecutorService(hub.getUrl().toString(),
				"chrome,AppChrome", workspace.toString());
		assertEquals(List.of("PASSED"), execute(service, "Mark x"));
		List<WebDriver> drivers = service.getContext().getDrivers();
		assertInstanceOf(AppiumDriver.class, drivers.get(1));
		// Each page title is read from the hub, so both sessions must live there.
		List<String> titles = new ArrayList<>();
		for (WebDriver driver : drivers)
			titles.add(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(hub.getUrl() + "/session/"
					+ ((RemoteWebDriver) driver).getSessionId() + "/title")).build(), BodyHandlers.ofString()).body());
		assertEquals(List.of("{\"value\":\"plain\"}", "{\"value\":\"app\"}"), titles);
		// No Quit action runs here, so both sessions are quit by hand before the hub stops.
		drivers.forEach(WebDriver::quit);
		hub.stop();
	}

	@Test
	void liveServiceIsBuiltOnce() {
		ExecutorService service = ExeBoss.buildLiveExecutorService("chrome", SAMPLE);
		// A second call with another workspace still returns the first instance, so the arguments
		// count only on the first build.
		assertSame(service, ExeBoss.buildLiveExecutorService("chrome", "elsewhere"));
		execute(service, "Quit now");
	}

	@Test
	void scanResourcesGivesFilesOnly(@TempDir Path workspace) throws Exception {
		Files.createDirectories(workspace.resolve("sub"));
		Files.writeString(workspace.resolve("sub/words.csv"), "");
		Files.writeString(workspace.resolve(".hidden"), "");
		// One nested .csv and one top-level dot file exist, yet only the nested file is expected,
		// so the root, the folder and the dot file are all left out.
		assertEquals(Set.of(workspace.resolve("sub/words.csv").toString()),
				ExeBoss.scanResources(workspace.toString()).keySet());
	}
}
