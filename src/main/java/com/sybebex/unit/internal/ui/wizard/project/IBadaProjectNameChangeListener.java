/*
 * Callback that receives a project name string when notified.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface IBadaProjectNameChangeListener {
	public void badaProjectNameChanged(String projectName);
}
