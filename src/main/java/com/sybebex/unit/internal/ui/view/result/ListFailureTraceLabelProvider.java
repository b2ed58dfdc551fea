package com.sybebex.unit.internal.ui.view.result;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * One line per fail or error entry: its case, file, line and message.
 */
public class ListFailureTraceLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ResultMessage) {
			ResultMessage rm = (ResultMessage) element;
			return rm.getStatus() + ": " + rm.getTestSuite() + "::" + rm.getTestCase() + " at " + rm.getFile()
					+ ":" + rm.getLine() + " - " + rm.getRaisedException();
		}
		return super.getText(element);
	}
}
