/*
 * Wraps an SWT Browser in a one-column composite that fills its parent. If the Browser cannot be
 * created, a hidden label takes its place, and showBrowser fills it with a message pointing to the
 * current URL; each method checks for a null browser to tell the two modes apart.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Win32BrowserComp extends WebBrowser {
	
	private Browser browser;
	
	/**
	 * Starts as an empty string and is kept even without a browser, so the fallback message can
	 * name the URL.
	 */
	private String currURL = "";
	
	private Label label;

	//***********************************************************************
	// Construction //
	//***********************************************************************

	public Win32BrowserComp(Composite parent, int style) {
		super(parent, style);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		try {
			browser = new Browser(this, SWT.NONE);
			browser.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// Starts hidden and disabled until showBrowser and enable are called.
			browser.setVisible(false);
			browser.setEnabled(false);
		}
		catch (SWTError e) {
			e.getMessage();
			
			label = new Label(this, SWT.NONE);
			label.setVisible(false);
			
			browser = null;
		}
	}
	
	public void setUrl(String url) {
		currURL = url;
		if(browser != null)
			browser.setUrl(currURL);
	}
	
	public void showBrowser(boolean bShow) {
		if(browser != null) {
			browser.setVisible(bShow);
		}
		else if(label != null) {
			// Text is built at show time, so it carries the latest setUrl value.
			label.setText("Unable to open embedded Web browser control.\n" +
					"Launch your Web browser manually and connect to " + currURL + " to get manifest file.");
			
			label.setVisible(bShow);
		}
	}
	
	public void closeUrl() {
		if(browser != null) {
			// Clears the browser session data before closing, and close is skipped once the widget
			// is disposed.
			Browser.clearSessions();
			if(!browser.isDisposed())
				browser.close();
		}
	}

	public void enable() {
		if(browser != null)
			browser.setEnabled(true);
	}

	public void disable() {
		if(browser != null)
			browser.setEnabled(false);
	}
}
