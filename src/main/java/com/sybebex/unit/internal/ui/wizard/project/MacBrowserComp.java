/*
 * Web view that never embeds a browser: the browser field is always null, so only the link is ever
 * shown. showBrowser sets the link's text and visibility. Clicking the link opens the stored URL
 * through com.apple.eio.FileManager.openURL, which is looked up by reflection, so nothing binds
 * the class to that API at load time. setUrl only stores the URL, and closeUrl, enable and disable
 * do nothing.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class MacBrowserComp extends WebBrowser{

	private Browser browser;
	private String currURL = "";
	private Link link;

	public MacBrowserComp(Composite parent,int style) {
		super(parent, style);
		
		GridLayout layout= new GridLayout();
		layout.numColumns= 1;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		link = new Link(this,SWT.V_SCROLL);
		link.addSelectionListener(new SelectionAdapter() {
			public void	widgetSelected(SelectionEvent e){
				openURL(e);
			}
		});
		
		link.setVisible(false);
		
		// Left null, so every branch that tests browser is skipped.
		browser = null;
	}

	// opens the current URL in the system browser through the Apple FileManager API
	protected void openURL(SelectionEvent e) {
		try {
			 Class fileMgr = Class.forName("com.apple.eio.FileManager");
			 Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[]{String.class});
			 // openURL is static, hence the null receiver. The argument is the URL last passed to
			 // setUrl, or an empty string before that.
			 openURL.invoke(null, new Object[]{currURL});
		} catch (Exception e1) {
			e1.printStackTrace();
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
		}else if(link != null){
			link.setText("Open <a>bada Developers</a> web site and download your customized manifest.xml file");
			link.setVisible(bShow);
		}
	}
	
	public void closeUrl(){
		if(browser != null){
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
