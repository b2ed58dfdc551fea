/* Stand-in for Eclipse CDT (not served here): the source locator that launches ask for by id. */
package org.eclipse.cdt.internal.core.sourcelookup;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

/** Finds no source: the stand-in device runs nothing that could stop in a frame. */
public class SourceLocator implements IPersistableSourceLocator {
	private String memento = "";

	public Object getSourceElement(IStackFrame stackFrame) {
		return null;
	}

	public String getMemento() throws CoreException {
		return memento;
	}

	public void initializeFromMemento(String memento) throws CoreException {
		this.memento = memento;
	}

	public void initializeDefaults(ILaunchConfiguration configuration) throws CoreException {
	}
}
