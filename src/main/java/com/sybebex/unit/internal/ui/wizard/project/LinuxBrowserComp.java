/*
 * Embeds an SWT Browser and, when it cannot be created, falls back to a hidden label with manual
 * instructions. Each method acts on the browser when one exists. Otherwise showBrowser uses the
 * label and the remaining methods do nothing. Call setUrl before showBrowser, because the fallback
 * text includes the URL stored at that moment.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LinuxBrowserComp extends WebBrowser{

	private Browser browser;
	/**
	 * Starts empty, so the fallback text shows no address until setUrl is called.
	 */
	private String currURL = "";
	private Label label;

	public LinuxBrowserComp(Composite parent,int style) {
		super(parent, style);
		
		GridLayout layout= new GridLayout();
		layout.numColumns= 1;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		try {
			browser = new Browser(this, SWT.NONE);
			browser.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Stays hidden until showBrowser(true) is called.
			browser.setVisible(false);
		} catch (SWTError e) {

			e.getMessage();
			
			// no embedded browser available: fall back to a hint label
			label = new Label(this, SWT.NONE);
			label.setVisible(false);
			
			browser = null;
		}
	}


	public void setUrl(String url){
		currURL = url;
		if(browser != null){
			browser.setUrl(currURL);
		}
	}
	
	public void showBrowser(boolean bShow){
		if(browser != null){
			browser.setVisible(bShow);
		}else if(label != null){
			label.setText("Unable to open embedded Web browser control. \n"+
						  "Install Mozilla XULRunner package for next use.\n"+
						  "Launch your Web browser manually and connect to "+currURL+" to get manifest file.");
			label.setVisible(bShow);
		}
	}
	
	public void closeUrl(){
		if(browser != null){
			// Clears session cookies held by all current Browser instances, not only this one.
			Browser.clearSessions();
			browser.close();
		}
	}
	
	public void enable(){
		if(browser != null){
			browser.setEnabled(true);
		}
	}
	
	public void disable(){
		if(browser != null){
			browser.setEnabled(false);
		}
	}
}
