/*
 * Callback for a change in the project type, passed as int.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface IProjectTypeChangeListener {
    public void projectTypeChanged(int projectType);  
}
