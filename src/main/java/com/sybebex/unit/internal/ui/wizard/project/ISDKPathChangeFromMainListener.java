/*
 * Callback that receives an SDK path string from the main page.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface ISDKPathChangeFromMainListener {
	public void sdkPathChangedFromMain(String sdkPath);
}
