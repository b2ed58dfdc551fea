/*
 * Callback for a change in the selected method, passed by name.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface IMethodChangeListener {
    public void methodChanged(String method);  

}
