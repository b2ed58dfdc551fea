/*
 * Callback that receives an SDK path string when notified.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface ISDKPathChangeListener {
	public void sdkPathChanged(String sdkPath);
}
