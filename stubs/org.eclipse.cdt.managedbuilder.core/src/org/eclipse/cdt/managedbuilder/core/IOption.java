/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {
	int BOOLEAN = 0;
	int ENUMERATED = 1;
	int STRING = 2;
	int STRING_LIST = 3;
	int INCLUDE_PATH = 4;
	int PREPROCESSOR_SYMBOLS = 5;
	int LIBRARIES = 6;
	int OBJECTS = 7;
	int INCLUDE_FILES = 8;
	int LIBRARY_PATHS = 9;
	int LIBRARY_FILES = 10;
	int MACRO_FILES = 11;
	int UNDEF_INCLUDE_PATH = 12;
	int UNDEF_PREPROCESSOR_SYMBOLS = 13;
	int UNDEF_INCLUDE_FILES = 14;
	int UNDEF_LIBRARY_PATHS = 15;
	int UNDEF_LIBRARY_FILES = 16;
	int UNDEF_MACRO_FILES = 17;

	String getId();

	String getName();

	int getValueType() throws BuildException;

	/** A List of String for the list types, a String otherwise. */
	Object getValue();

	String getStringValue() throws BuildException;

	boolean getBooleanValue() throws BuildException;

	String getEnumeratedId(String name) throws BuildException;
}
