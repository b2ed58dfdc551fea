/*
 * Callback that receives a project name string when notified.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface IProjectNameChangeListener {
	public void projectNameChanged(String projectName);
}
