package com.sybebex.unit.internal.ui;

/**
 * Paths are relative to the plugin bundle root, the form getImageDescriptor expects.
 */
public class ImageConstants {
	/** Export Icon */
	final public static String UNIT_TEST_VIEW_EXPORT = "img/Export.png";
	
	/** Sample character Icon */
	final public static String SAMPLE_CHARACTER = "img/Luma-green.png";
}
