/*
 * Checks that an accented action name and its plain form lead to one configuration key, through
 * accent stripping and lower-casing.
 */
package chl.executor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sln.app.Context;

class ExecutorServiceHelperTest {

	@Test
	void accentedAndPlainActionNamesMeetOnOneConfigKey(@TempDir Path workspace) throws Exception {
		Files.writeString(workspace.resolve("actions.amap"), "Nhấp : ClickStep\n");
		ExecutorServiceBase service = new ExecutorServiceBase(
				new Context(new ArrayList<>(), ExeBoss.scanResources(workspace.toString())), null);
		service.setRootRegexMap(Map.of("paramsplit", ":", "amapsplit", ":"));

		// The expected key is the stripped, lower-cased name plus the file's extension: the entry
		// name "Nhấp" in actions.amap becomes "nhap.amap".
		assertEquals("ClickStep", service.helper.configMap.get("nhap.amap"));
	}
}
