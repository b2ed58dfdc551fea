/*
 * Operations to show, point, close, enable and disable a web view.
 */
package com.sybebex.unit.internal.ui.wizard.project;

public interface IWebBrowser {
	void showBrowser(boolean bShow);
	void setUrl(String url);
	void closeUrl();
	void enable();
	void disable();
}
