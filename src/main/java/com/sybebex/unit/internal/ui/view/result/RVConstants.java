/*
 * Loads the eight suite and test-case icons of the result view once, when the class is first
 * initialised, and every user shares these same Image instances.
 */
package com.sybebex.unit.internal.ui.view.result;

import com.sybebex.unit.UnitTestPlugin;

import org.eclipse.swt.graphics.Image;

/**
 * Images of the result view, made once.
 */
public class RVConstants {
	public static final Image IMAGE_TESTSUITE = image("icon/tsuite.gif");
	public static final Image IMAGE_TESTSUITE_OK = image("icon/tsuiteok.gif");
	public static final Image IMAGE_TESTSUITE_ERROR = image("icon/tsuiteerror.gif");
	public static final Image IMAGE_TESTSUITE_FAIL = image("icon/tsuitefail.gif");
	public static final Image IMAGE_TESTCASE = image("icon/test.gif");
	public static final Image IMAGE_TESTCASE_OK = image("icon/testok.gif");
	public static final Image IMAGE_TESTCASE_ERROR = image("icon/testerr.gif");
	public static final Image IMAGE_TESTCASE_FAIL = image("icon/testfail.gif");

	/**
	 * createImage makes a new image each call, so calling it only from these static initialisers
	 * keeps one image per icon.
	 */
	private static Image image(String path) {
		return UnitTestPlugin.getImageDescriptor(path).createImage();
	}
}
