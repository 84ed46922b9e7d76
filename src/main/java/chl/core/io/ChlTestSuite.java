/*
 * Holds only the extension string that marks test case files.
 */
package chl.core.io;

public class ChlTestSuite {
	public static String TESTCASE_EXT = ".tc";
}
