package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Base composite for an embedded web browser, with factory methods for the
 * Windows, Linux and Mac implementations.
 */
public abstract class WebBrowser extends Composite implements IWebBrowser {

	
	//***********************************************************************
	// Construction //
	//***********************************************************************

	public WebBrowser(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Each factory builds its platform composite with SWT.BORDER, and the caller picks the one for
	 * the running platform.
	 */
	public static WebBrowser getWin32Comp(Composite comp) {
		return new Win32BrowserComp(comp, SWT.BORDER);
	}
	
	public static WebBrowser getLinuxComp(Composite comp) {
		return new LinuxBrowserComp(comp, SWT.BORDER);
	}
	
	public static WebBrowser getMacComp(Composite comp) {
		return new MacBrowserComp(comp, SWT.BORDER);
	}
	
}
