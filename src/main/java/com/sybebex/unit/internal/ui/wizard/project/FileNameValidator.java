package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.internal.ui.wizard.unit.TestCaseMessages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks a name that becomes a C++ file and class name.
 */
public class FileNameValidator {

	/**
	 * Not empty, letters, digits and '_' only, and no leading digit.
	 */
	public static IStatus validateName(String name) {
		if (name == null || name.length() == 0) {
			return error(TestCaseMessages.ErrorMessage_NameMustSpecified);
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c != '_' && !(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'Z') && !(c >= 'a' && c <= 'z')) {
				return error(TestCaseMessages.ErrorMessage_AlphaNumericOnly);
			}
		}
		if (Character.isDigit(name.charAt(0))) {
			return error("The name must not begin with a digit.");
		}
		return Status.OK_STATUS;
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, UnitTestPlugin.PLUGIN_ID, message);
	}
}
