/*
 * Handles the toolbar, drop-down menu and double-click actions of the unit test result view. run
 * dispatches on the action id to navigation, filtering, import, export, stop, clear and rerun
 * handlers, while selectionChanged sets initial enablement and installs this object as the menu
 * creator for the two rerun drop-downs. Results move between XML and the view's tree:
 * importWithDOM rebuilds ResultMessageRoot suites, ResultMessage cases and the view's counters,
 * and exportWithDOM walks the tree items and the view's status list back into XML. Every rerun
 * path writes Res/selected_test_method.ini in the project, calls killTargetProcess, loops on
 * isAlreadyLaunched to end earlier Simulator or Target launches, then starts a simulator or target
 * shortcut. Launch mode, launch type and the isRun, isStop and isClear flags live in static fields
 * of UnitTestView that these handlers both read and set.
 */
package com.sybebex.unit.internal.ui.view.result;

import com.sybebex.debugger.launch.shortcut.OSPSimulLaunchShortcut;
import com.sybebex.debugger.launch.shortcut.OSPTargetLaunchShortcut;
import com.sybebex.ide.message.socket.NetManager;
import com.sybebex.unit.UnitTestPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as four things at once: the action delegate for the view's contributed actions, a
 * double-click listener for the result tree and failure list, the menu creator for the rerun
 * drop-downs, and the selection listener for the items of those menus, because getMenu registers
 * this same object on every item it creates.
 */
public class UnitTestViewActionDelegate extends SelectionAdapter implements IViewActionDelegate, IDoubleClickListener, IMenuCreator {
	/**
	 * Last rerun drop-down action seen by selectionChanged; getMenu reads its id to choose the
	 * icon and to tag each item with parentId, so getMenu depends on selectionChanged having run
	 * for a rerun action first.
	 */
	private IAction action;
	
	/**
	 * Result view this delegate acts on; set by init or lazily by getUnitTestView. rerunMenu,
	 * rerunFailMenu, rerunSelected and widgetSelected read it without fetching it first, so they
	 * assume it is already set.
	 */
	protected UnitTestView view;
	/**
	 * Cached viewer, refreshed from the view at the start of exportWithDOM,
	 * moveResultTreeSelection and updateFilter before it is used.
	 */
	protected TreeViewer resultTree;
	protected CountComposite fCountComposite;
	protected ResultProgressBar fProgressBar;
	protected ListViewer listFailureTrace;
	protected Text finishTime;
	
	/**
	 * Project whose ini file and launch configurations the rerun handlers use; copied from the
	 * view at the start of each handler, and read by openEditor to resolve paths that contain
	 * "..".
	 */
	protected String projectName = "";
	
	public ResultMessageRoot root;
	
	public int fPBCount = 0;
	public int fPBMax = 0;
	public int fPBFailure = 0;
	public int fPBError = 0;
	public int fPBSuccess = 0;
	/**
	 * Static, so it is shared by every instance; exportWithDOM copies the view's total into it, in
	 * milliseconds, before formatting the testrun time attribute.
	 */
	public static int totalTime = 0;
	
	/**
	 * The one filter instance that updateFilter adds and removes and that exportWithDOM removes;
	 * reusing the same object keeps the add and remove calls matched.
	 */
	public ViewerFilter failFilter = new ResultTreeFailFilter();
	
	/**
	 * Static so the toggle outlives a delegate instance; updateFilter records it and exportWithDOM
	 * checks it to decide whether the filter must come off before the tree is walked.
	 */
	public static boolean  showFailChecked = false;
	
	 public void init(IViewPart view) {
	        // The cast means this delegate can only be contributed to a UnitTestView; any other
	        // view type fails here.
	        this.view = (UnitTestView) view;
	    }
	
	public void run(IAction action) {
		// Compares the contributed id against each known action; an id not listed falls through
		// with no effect.
		String actionId = action.getId();
		if (actionId.equals("com.sybebex.test.unit.view.action.nextFailAction")) {
			// moveResultTreeSelection takes 1 to search forward and 2 to search backward for a
			// failing case; any other value does nothing.
			this.moveResultTreeSelection(1);

		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.preFailAction")) {
			this.moveResultTreeSelection(2);			
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.showFailAction")) {
			updateFilter(action);
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.scrollLockAction")) {
			UnitTestView.setScrollLockChecked(action.isChecked());
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunMenu")) {
			rerunMenu();
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunFailMenu")) {
			rerunFailMenu();
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunSelectedSimulAction")) {
			rerunSelected("simul", "run");
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunSelectedSimulDebugAction")) {
			rerunSelected("simul", "debug");
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunSelectedTargetAction")) {
			rerunSelected("target", "run");
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.rerunSelectedTargetDebugAction")) {
			rerunSelected("target", "debug");
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.importAction")) {
			this.importWithSAX();
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.exportAction")) {
			exportWithDOM();
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.stopAction")) {
			// Marks the run as stopped in the static flags that the view and selectionChanged
			// read, then signals the process and redraws the tree from the view's current root.
			UnitTestView.isRun = 2;
			UnitTestView.isStop = 1; 
			killTargetProcess();
			view.resultTree.setInput(view.root);
			view.resultTree.expandAll();			
			// The four arguments enable, in order, rerun, rerun-failed, stop and export, so after
			// a stop every action but stop stays usable.
			changeToolBarStatus(true, true, false, true);			
			
		}
		else if (actionId.equals("com.sybebex.test.unit.view.action.clearAction")) {
			// Clear sets isClear as well, empties the page and then disables all four toolbar
			// actions, since nothing remains to rerun or export.
			UnitTestView.isRun = 2;
			UnitTestView.isStop = 1;
			UnitTestView.isClear = 1;
			
			view.clearPage();
			killTargetProcess();
			changeToolBarStatus(false, false, false, false);
		}
	}
	
	/**
	 * Imports a result XML file using SAX.
	 */
	public void importWithSAX() {
		try {
			FileDialog fileDialog = new FileDialog(view.getViewSite().getShell(), SWT.OPEN);
			String[] filterExtensions = { "*.xml" };
			fileDialog.setFilterExtensions(filterExtensions);
			
			String path = fileDialog.open();
			File file = new File(path);
			if (file == null || !file.exists()) {
				return;
			}
			
			SAXParserFactory sf = SAXParserFactory.newInstance();
			// result files need no external entities
			sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = sf.newSAXParser();
			// Parsing events go to ResultXMLSAXHandler; this method only picks the file and turns
			// external entities off, and changes nothing on the view itself, so populating it is
			// left to the handler.
			sp.parse(file, new ResultXMLSAXHandler());
			
			System.gc();
		} catch (NullPointerException e) {
			e.getMessage();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Rebuilds the view from a file in the layout exportWithDOM writes: the testrun element
	 * supplies project, mode, type and total time, each testsuite becomes a ResultMessageRoot, and
	 * each testcase becomes a ResultMessage child. fail and error elements under a case go both to
	 * the failure trace list and to the view's status list, which double-click and export read
	 * later.
	 */
	public void importWithDOM() {
		try {
			FileDialog fileDialog = new FileDialog(view.getViewSite().getShell(), SWT.OPEN);
			String[] filterExtensions = { "*.xml" };
			fileDialog.setFilterExtensions(filterExtensions);
			
			String path = fileDialog.open();
			File file = new File(path);
			if (file == null || !file.exists()) {
				return;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// result files need no external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			
			// Only the first testrun element is read; if the file has none, item(0) yields null
			// and the NullPointerException handler below ends the import.
			Element root = (Element) doc.getElementsByTagName("testrun").item(0);
			NodeList tsNodeList = root.getElementsByTagName("testsuite");
			
			// The page is cleared before any counter is touched; isRun stays 1 while suites load
			// and becomes 2 once the tree is shown.
			view.clearPage();
			view.projectName = root.getAttribute("project");
			UnitTestView.setLaunchMode(root.getAttribute("mode"));
			UnitTestView.setLaunchType(root.getAttribute("type"));
			UnitTestView.isRun = 1;
			
			ResultMessageRoot rmRoot = null;
			ResultMessage rm = null;
			ResultMessage child = null;
			
			NumberFormat nf = NumberFormat.getInstance();
			// nf only parses the time attributes here, and setMaximumFractionDigits affects
			// formatting, not parsing, so fractions survive: "1.234" parses to 1.234, which times
			// 1000 gives 1234 ms. Parsing uses the default locale, the same one getTimeFormat uses
			// when exporting.
			nf.setMaximumFractionDigits(0);
			
			NodeList tcNodeList = null;
			NodeList childNodeList = null;
			Element testSuite = null;
			Element testCase = null;
			Element testChild = null;
			
			for (int i = 0; i <  tsNodeList.getLength(); i++) {
				testSuite = (Element)tsNodeList.item(i);
				tcNodeList = testSuite.getElementsByTagName("testcase");
				rmRoot = new ResultMessageRoot("unit||||||" + testSuite.getAttribute("name"));
				rmRoot.setRaisedException(testSuite.getAttribute("raisedException"));
				
				for (int j = 0; j < tcNodeList.getLength(); j++) {					
					testCase = (Element)tcNodeList.item(j);
					// j, the case's position in its suite, is passed as a string;
					// moveResultTreeSelection later compares getTestCaseIndex values parsed as
					// ints to order cases within a suite.
					rm = new ResultMessage(testSuite.getAttribute("name"), testCase, String.valueOf(j));
					
					// Only the three known statuses are counted: a case with any other status is
					// still added to the tree but adds nothing to fPBCount or the per-status
					// totals.
					if (testCase.getAttribute("status").equals("fail")) {
						view.fPBCount++;
						view.fPBFailure++;
						view.fCountComposite.setFailText(view.fPBFailure);
						
					} else if (testCase.getAttribute("status").equals("error")) {
						view.fPBCount++;
						view.fPBError++;
						view.fCountComposite.setErrorText(view.fPBError);
						
					} else if (testCase.getAttribute("status").equals("success")) {
						view.fPBCount++;
						view.fPBSuccess++;
						view.fCountComposite.setSuccessText(view.fPBSuccess);
						
					}
					// getElementsByTagName searches all descendants, so nested fail elements are
					// collected too; each one is shown in the trace list at once and also kept in
					// statusList for later double-clicks and exports.
					childNodeList = testCase.getElementsByTagName("fail");
					if (childNodeList != null) {
						for (int k = 0; k < childNodeList.getLength(); k++) {
							if (childNodeList.item(k) != null) {
								testChild = (Element)childNodeList.item(k);
								child = new ResultMessage(testSuite.getAttribute("name"), testCase.getAttribute("name"), testChild);
								view.getListFailureTrace().add(child);
								view.statusList.add(child);
								
							}
						}
					}
					
					childNodeList = testCase.getElementsByTagName("error");
					if (childNodeList != null) {
						for (int k = 0; k < childNodeList.getLength(); k++) {
							if (childNodeList.item(k) != null) {
								testChild = (Element)childNodeList.item(k);
								child = new ResultMessage(testSuite.getAttribute("name"), testCase.getAttribute("name"), testChild);
								view.getListFailureTrace().add(child);
								view.statusList.add(child);
								
							}
						}
					}
					
					rmRoot.addChild(rm);
				}
				
				// A suite with a non-empty raisedException also carries file, testcase and time,
				// and an error status adds one error beyond its cases without touching fPBCount;
				// e.g. a suite of 3 passing cases whose own error was recorded gives 3 runs and 1
				// error.
				if (testSuite.getAttribute("raisedException") != null && !testSuite.getAttribute("raisedException").equals("")) {
					rmRoot.setStatus(testSuite.getAttribute("status"));
					rmRoot.setFile(testSuite.getAttribute("file"));
					rmRoot.setTestCase(testSuite.getAttribute("testcase"));
					// Time is seconds in the file and kept as milliseconds text: "1.5" becomes
					// "1500.0", and an empty attribute stays empty.
					rmRoot.setProcessedTime(testSuite.getAttribute("time").equals("") ? "" : String.valueOf(nf.parse(testSuite.getAttribute("time")).doubleValue()*1000));
					
					if (testSuite.getAttribute("status").equals("error")) {
						view.fPBError++;
						view.setfPBError(view.fPBError);
						view.fCountComposite.setErrorText(view.fPBError);
						
					}
				} else {
					rmRoot.setStatus(testSuite.getAttribute("status"));
					rmRoot.setProcessedTime(testSuite.getAttribute("time").equals("") ?  "" : String.valueOf(nf.parse(testSuite.getAttribute("time")).doubleValue()*1000));
					
				}
				view.root.addChild(rmRoot);
				
				// The maximum is the running sum of case counts: suites of 3 and 5 cases give 8.
				view.fPBMax = view.fPBMax + tcNodeList.getLength();
				view.setfPBMax(view.fPBMax);
				
				view.fProgressBar.setMaximum(view.fPBMax);
				
				// The bar is reset after every suite, with true as its first argument once any
				// failure or error has been counted so far, so one failing suite keeps that
				// argument true for all later suites.
				if (view.fPBError > 0 || view.fPBFailure > 0) {
					view.fProgressBar.reset(true, false, view.getfPBCount(), view.fPBMax);
					
				} else {
					view.fProgressBar.reset(false, false, view.getfPBCount(), view.fPBMax);
					
				}
				
				view.fCountComposite.setTotal(view.fPBMax);
				view.fCountComposite.setRunText(view.getfPBCount());
			}
			
			// The tree gets its input only after every suite has been attached to view.root, then
			// is fully expanded so each case is visible.
			view.resultTree.setInput(view.root);
			view.resultTree.expandAll();
			
			// The testrun time is seconds; "2.5" gives 2500 ms, which getFinishTimeFormat turns
			// back into "Completed in 2.500 seconds".
			view.totalTime = (int) (nf.parse(root.getAttribute("time")).floatValue()*1000);
			view.getFinishTime().setText(view.getFinishTimeFormat((int) (nf.parse(root.getAttribute("time")).floatValue()*1000)));
			
			// After a load, rerun, rerun-failed and export are enabled and stop is disabled, the
			// same toolbar state a stop leaves.
			this.changeToolBarStatus(true, true, false, true);
			
			UnitTestView.isRun = 2;
			UnitTestView.isClear = 0;  
	
			// Locals are cleared before the collection request so the parsed DOM is no longer
			// reachable from this frame.
			nf = null;
			testChild = null;
			testCase = null;
			testSuite = null;
			rm = null;
			childNodeList = null;
			tcNodeList = null;
			tsNodeList = null;
			doc = null;
			db = null;
			dbf = null;
			file = null;
		
			System.gc();
			
		} catch (NullPointerException e) {
			e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	public void exportWithDOM() {
		// A null file makes the overload below ask for a target through a save dialog.
		this.exportWithDOM(null);
		
	}
	
	/**
	 * Writes the current tree as XML in the layout importWithDOM reads: a test root holding one
	 * testrun, a testsuite per top tree item, a testcase per child item, and fail or error
	 * children taken from the view's status list. Run, success, error and failure counts come from
	 * the count composite's label text, and all times are written as seconds strings by
	 * getTimeFormat. A given file is used as is, but still goes through the overwrite prompt.
	 */
	public void exportWithDOM(File file) {
		this.projectName = this.view.getProjectName();
		this.fCountComposite = this.view.getfCountComposite();
		this.resultTree = this.view.getResultTree();
		this.totalTime = this.view.getTotalTime();
		
		ArrayList statusList = this.view.getStatusList();
		// With the fail-only filter on, passing cases are missing from the tree items, so the
		// filter comes off first and the walk below sees every case.
		if (showFailChecked) {
			this.resultTree.removeFilter(failFilter);			
		}
	
		File f = null;
		
		if (file == null) {
			FileDialog fileDialog = new FileDialog(view.getViewSite().getShell(), SWT.SAVE);
			String[] filterExtensions = { "*.xml" };
			fileDialog.setFilterExtensions(filterExtensions);
			
			String path = fileDialog.open();
			if (path == null) {
				return;
			}

			// A name without the suffix gets it: "results" becomes "results.xml".
			if (!path.endsWith(".xml")){
				path = path.concat(".xml");
			}
			
			f = new File(path);

		} else {
			f = file;

		}
		
		try {
			// Declining the overwrite question leaves the existing file untouched and ends the
			// export before any document is built.
			if (f.exists() && !org.eclipse.jface.dialogs.MessageDialog.openQuestion(view.getSite().getShell(), 
						"Overwrite", "The file (" + f.getName() + ") already exists. Do you really want to overwrite it ?")) {
				return;
			}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc =  db.newDocument();
			
			Element unitTest = doc.createElement("test");
			unitTest.setAttribute("version", "1.0");
			
			Element testrun = doc.createElement("testrun");
			testrun.setAttribute("name", "OspTest");
			testrun.setAttribute("project", projectName);
			testrun.setAttribute("type", UnitTestView.getLaunchType());
			testrun.setAttribute("mode", UnitTestView.getLaunchMode());
			testrun.setAttribute("runs", fCountComposite.getRuns().getText().trim());
			testrun.setAttribute("successes", fCountComposite.getSuccess().getText().trim());
			testrun.setAttribute("errors", fCountComposite.getError().getText().trim());
			testrun.setAttribute("failures", fCountComposite.getFail().getText().trim());
			// totalTime is milliseconds; 2500 is written as "2.500" with the default locale's
			// separators, which importWithDOM parses back to 2500.
			testrun.setAttribute("time", this.getTimeFormat(totalTime, "", ""));
			
			TreeItem[] rootItems = this.resultTree.getTree().getItems();
			TreeItem[] childItems = null;
			
			ResultMessageRoot suit = null;
			ResultMessage rm = null;
			ResultMessage child = null;
			
			Element testsuite = null;
			Element testcase = null;
			Element testchild = null;
			
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(0);
			
			for (int i = 0; i < rootItems.length; i++) {
				// Top items must hold a ResultMessageRoot and children a ResultMessage, as
				// importWithDOM builds them; data of any other type fails the cast and ends the
				// export through the catch below.
				suit = (ResultMessageRoot) rootItems[i].getData();
							
				testsuite = doc.createElement("testsuite");
				testsuite.setAttribute("name", suit.getTestSuite());
				// processedTime holds milliseconds as text; "1500.0" parses to 1500 and is written
				// as "1.500".
				testsuite.setAttribute("time", (suit.getProcessedTime().equals("") ? "" : this.getTimeFormat(nf.parse(suit.getProcessedTime()).intValue(), "", "")));
				testsuite.setAttribute("status", suit.getStatus());
				testsuite.setAttribute("raisedException", suit.getRaisedException());
				testsuite.setAttribute("file", suit.getFile());
				testsuite.setAttribute("testcase", suit.getTestCase());
				
				testrun.appendChild(testsuite);
				
				childItems = rootItems[i].getItems();
				
				for (int j = 0; j < childItems.length; j++) {
					rm = (ResultMessage) childItems[j].getData();
					testcase = doc.createElement("testcase");
					testcase.setAttribute("name", rm.getTestCase());
					testcase.setAttribute("status", rm.getStatus());
					testcase.setAttribute("time", (rm.getProcessedTime().equals("") ? "" : this.getTimeFormat(nf.parse(rm.getProcessedTime()).intValue(), "", "")));
					testcase.setAttribute("file", rm.getFile());
					testcase.setAttribute("line", rm.getLine());
					
					// Only failing or erroring cases get children; every statusList entry with the
					// same suite and case name is added, so two recorded failures of one case give
					// two child elements, each named after that entry's status.
					if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
						for (int k = 0; k < statusList.size(); k++) {
							child = (ResultMessage) statusList.get(k);
							
							if (suit.getTestSuite().equals(child.getTestSuite())) { 
								if (rm.getTestCase().equals(child.getTestCase())) {
									testchild = doc.createElement(child.getStatus());
									testchild.setAttribute("file", child.getFile());
									testchild.setAttribute("line", child.getLine());
									testchild.setAttribute("time", (child.getProcessedTime().equals("") ? "" : this.getTimeFormat(nf.parse(child.getProcessedTime()).intValue(), "", ""))); 
									
									// etc is written only when it is non-empty, so the file
									// carries no empty etc attribute.
									if (!child.getEtc().equals("")) {
										testchild.setAttribute("etc", child.getEtc());										
										
									}
									
									// The exception text becomes the element's text content rather
									// than an attribute, so it may span several lines.
									testchild.setTextContent(child.getRaisedException());
									testcase.appendChild(testchild);
								}
							}
						}
					}
					
					testsuite.appendChild(testcase);
				}
			}
			
			unitTest.appendChild(testrun);
			doc.appendChild(unitTest);
			
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			// Sets four-space indentation on transformers that honour the Apache indent-amount
			// output property.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			
			transformer.transform(new DOMSource(doc), new StreamResult(f));
			
			tFactory = null;
			transformer = null;
			
			nf = null;
			
			testchild = null;
			testcase = null;			
			
			rm = null;
			suit = null;
			
			childItems = null;
			rootItems = null;
			
			doc = null;
			db = null;
			dbf = null;		
			f = null;
			
			System.gc();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

    /**
     * The workbench calls this for each contributed action, and it is where initial enablement is
     * set: while isRun is 0 the rerun, rerun-failed, stop and export actions are disabled, and
     * this method never enables anything itself; changeToolBarStatus does that. For the two
     * drop-down ids it also records the action and installs this object as its menu creator, so
     * getMenu later knows which rerun kind to build.
     */
    public void selectionChanged(IAction action, ISelection selection) {
		if (view == null) {
			// The view is looked up on first use; init may not have run yet when selection changes
			// arrive.
			this.getUnitTestView();
		
		}
		
		String actionId = action.getId();	
		
		if (actionId.equals("com.sybebex.test.unit.view.action.scrollLockAction")) {
			UnitTestView.setScrollLockChecked(action.isChecked());
				
		} else if (actionId.equals("com.sybebex.test.unit.view.action.rerunFailAction")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.rerunAction")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.stopAction")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.importAction")) {
			//enabled
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.exportAction")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.rerunMenu")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			this.action = action;
			action.setMenuCreator(this);
			
		} else if (actionId.equals("com.sybebex.test.unit.view.action.rerunFailMenu")) {
			if (UnitTestView.isRun == 0) {
				action.setEnabled(false);
			}
			this.action = action;			
			action.setMenuCreator(this);
			
		}
	}
	
	/**
	 * Handles double-clicks in two viewers. In the result tree, a case fills the failure trace
	 * with its status list entries and opens its source; a suite with no raised exception lists
	 * every failure and error of that suite without opening an editor, while a suite with one
	 * shows itself in the trace and opens its own file. In the failure trace list, the chosen
	 * entry's file is opened.
	 */
	public void doubleClick(DoubleClickEvent event) {
		if (event.getViewer() instanceof TreeViewer) {
			TreeViewer viewer = (TreeViewer) event.getViewer();

			if (view == null) {
				this.getUnitTestView();
				// projectName is refreshed on every tree double-click because openEditor uses it
				// to resolve paths containing "..".
				this.projectName = this.view.getProjectName();
				
			} else {
				this.projectName = this.view.getProjectName();
				
			}

			// A suite is a ResultMessageRoot; any other first element is treated as a
			// ResultMessage case.
			if (!(((IStructuredSelection) viewer.getSelection()).getFirstElement() instanceof ResultMessageRoot)) {
				ResultMessage selectedViewerItem = (ResultMessage) ((IStructuredSelection) viewer
						.getSelection()).getFirstElement();

				// removeAll followed by update empties the visible list before matching entries
				// are added again.
				view.getListFailureTrace().getList().removeAll();
				view.getListFailureTrace().getList().update();
				
				ArrayList statusList = view.getStatusList();
				ResultMessage rm = null;
				for (int i = 0; i < statusList.size(); i++) {
					rm = (ResultMessage) statusList.get(i);

					// Matching on both suite and case name means a case with the same name in
					// another suite is not listed.
					if (selectedViewerItem.getTestSuite().equals(
							rm.getTestSuite())) {

						if (selectedViewerItem.getTestCase().equals(
								rm.getTestCase())) {
							if (rm.getStatus().equals("fail")
									|| rm.getStatus().equals("error")) {
								view.getListFailureTrace().add(rm);
								
							}
						}
						
					}
				}
				
				
				this.openEditor(selectedViewerItem);
				
				
			} else {
				ResultMessageRoot root = (ResultMessageRoot) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				view.getListFailureTrace().getList().removeAll(); 
				view.getListFailureTrace().getList().update();
				
				if (root.getRaisedException().equals("")) {
					ArrayList statusList = view.getStatusList();
					
					ResultMessage rm = null;
					
					for (int i = 0; i < statusList.size(); i++) {
						rm = (ResultMessage) statusList.get(i);

						if (root.getTestSuite().equals(rm.getTestSuite())) {
							
							if ((rm.getStatus().equals("fail")
									|| rm.getStatus().equals("error"))) { 

								view.getListFailureTrace().add(rm);
								
							}
						}
						
					}
					
				} else {
					// A suite that recorded a raised exception is itself shown in the trace and
					// opened, since it carries its own file and line.
					view.getListFailureTrace().add(root);
					this.openEditor(root);
						
				}	
			
			}
		} else if (event.getViewer() instanceof ListViewer){
			ListViewer viewer = (ListViewer) event.getViewer();
			if (view == null) {
				this.getUnitTestView();
				this.projectName = this.view.getProjectName();
				
			}
			
			// A null or empty selection does nothing; only a chosen entry opens an editor.
			if (viewer.getSelection() == null) {
				
			} else if (((IStructuredSelection) viewer.getSelection()).getFirstElement() == null) {
			
			} else {
				ResultMessage selectedViewerItem = (ResultMessage) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				this.openEditor(selectedViewerItem);				
				
			}			
		}
	}
	
	/**
	 * Resolves the item's file to a workspace IFile, opens it, and moves to a line by creating a
	 * problem marker and going to it. A path containing ".." is treated as project relative: its
	 * first two characters are dropped and the rest is looked up in projectName, so "../src/A.cpp"
	 * becomes "/src/A.cpp". Any other path is treated as a file system location inside the
	 * workspace.
	 */
	public void openEditor(ResultMessage selectedViewerItem) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
	
		IFile file = null;
		if (selectedViewerItem.getFile().indexOf("..") > -1) {
			file = ResourcesPlugin.getWorkspace().getRoot().getProject(
							this.projectName).getFile(
							new Path(selectedViewerItem.getFile().substring(2)));
			
	        // For any status other than fail, a header is replaced by a matching source file when
	        // one exists, so errors land in the implementation rather than the declaration.
	        if (!selectedViewerItem.getStatus().equals("fail")) {        	
	        	// Candidates are tried in order: .cpp beside the header, then .cpp with /inc/
	        	// replaced by /src/, then .c the same way, and the header itself if none exists;
	        	// "../inc/Foo.h" tries /inc/Foo.cpp, /src/Foo.cpp and /src/Foo.c.
	        	if (file != null && file.getFileExtension().equals("h")) {	        		 
					IFile tempFile = ResourcesPlugin.getWorkspace().getRoot().getProject(this.projectName).getFile(
									new Path(selectedViewerItem.getFile().substring(2).replaceAll("\\.h$", ".cpp")));
					if (tempFile != null && tempFile.exists()) {
						file = tempFile;               
					} else {						
						tempFile = ResourcesPlugin.getWorkspace().getRoot().getProject(this.projectName).getFile(
										new Path(selectedViewerItem.getFile().substring(2).replaceAll("/inc/", "/src/").replaceAll("\\.h$", ".cpp")));
						if (tempFile != null && tempFile.exists()) {
							file = tempFile;								
						} else {
							tempFile = ResourcesPlugin.getWorkspace().getRoot().getProject(this.projectName).getFile(
											new Path(selectedViewerItem.getFile().substring(2).replaceAll("/inc/", "/src/").replaceAll("\\.h$", ".c")));
							if (tempFile != null && tempFile.exists()) {
								file = tempFile;								
							} else {
								file = ResourcesPlugin.getWorkspace().getRoot().getProject(
										this.projectName).getFile(
										new Path(selectedViewerItem.getFile().substring(2)));
							}
						}
	        		}
	        	}
	        }  
		} else {
			
			// getFileForLocation returns null for a location outside the workspace; that skips the
			// header swap and leads to the error dialog at the end.
			file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(selectedViewerItem.getFile()));
			
	        if (!selectedViewerItem.getStatus().equals("fail")) {        	
	        	if (file != null && file.getFileExtension().equals("h")) {	        		 
					IFile tempFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
									new Path(file.getLocation().toString().replaceAll("\\.h$", ".cpp")));
					if (tempFile != null && tempFile.exists()) {
						file = tempFile;               
					} else {						
						tempFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
										new Path(selectedViewerItem.getFile().replaceAll("/inc/", "/src/").replaceAll("\\.h$", ".cpp")));
						if (tempFile != null && tempFile.exists()) {
							file = tempFile;								
						} else {
							tempFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
											new Path(selectedViewerItem.getFile().replaceAll("/inc/", "/src/").replaceAll("\\.h$", ".c")));
							if (tempFile != null && tempFile.exists()) {
								file = tempFile;								
							} else {
								file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
										new Path(selectedViewerItem.getFile()));
							}
						}
	        		}
	        	}
		    }   
			
		}
	
		if (page != null && file != null) {
			// An empty line means the line must be found by searching for the test case name
			// followed by "()"; otherwise the stored line is used directly.
			if ("".equals(selectedViewerItem.getLine())) {
				try {
					IEditorPart editor = IDE.openEditor(page, file, true);
					// The search runs on the file actually opened, which may be the swapped .cpp
					// or .c; a result of 0 means the name was not found there.
					int lineNumber = findMethodLineNumber(page, file, selectedViewerItem.getTestCase());																									
					
					
					if ( lineNumber == 0) {
						
						if (selectedViewerItem.getFile().indexOf("..") > -1) {
							file = ResourcesPlugin.getWorkspace().getRoot()
									.getProject(this.projectName).getFile(
											new Path(selectedViewerItem.getFile().substring(2)));											
						}else{
							file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(selectedViewerItem.getFile()));
							
						}
						
						lineNumber = findMethodLineNumber(page, file, selectedViewerItem.getTestCase());
						editor = IDE.openEditor(page, file, true);

						// The problem marker exists only to carry the line for IDE.gotoMarker,
						// which scrolls the opened editor to it.
						IMarker marker = file.createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
						IDE.gotoMarker(editor, marker);
						
					} else {
						IMarker marker = file.createMarker(IMarker.PROBLEM);						
						marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
						IDE.gotoMarker(editor, marker);
					}
					
				} catch (PartInitException e) {
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
					
				} catch (CoreException e) {
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
				} catch (IllegalArgumentException e) {
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
					
				} catch (Exception e) {
					e.getMessage();
				}				
		
				
			} else {
				try {
					IEditorPart editor = IDE.openEditor(page, file, true);

					IMarker marker = file.createMarker(IMarker.PROBLEM);
					// A non-numeric line makes parseInt throw NumberFormatException, which is an
					// IllegalArgumentException, so the handler below shows the error dialog.
					marker.setAttribute(IMarker.LINE_NUMBER, Integer
									.parseInt(selectedViewerItem.getLine()));
					IDE.gotoMarker(editor, marker);
					
				} catch (PartInitException e) {
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
				} catch (CoreException e) {
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
				} catch (IllegalArgumentException e) { 
					e.getMessage();
					org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
					
				} catch (Exception e) { 
					e.getMessage();
					
				}
			}

		} 
		else {
			// Reached when no workbench page is active or the file could not be resolved to a
			// workspace resource.
			org.eclipse.jface.dialogs.MessageDialog.openError(null, "Cannot open editor", "Test Case not found in selected project");
			
		}
	}
	
	/**
	 * Returns the 1-based number of the first line that contains findWord followed by "()", or 0
	 * when no line matches or reading fails. Looking for "TestAdd", the line "void
	 * MyTest::TestAdd()" matches at its position, while "TestAdd(int)" does not match. The file is
	 * read with the platform default charset.
	 */
	public int findMethodLineNumber(IWorkbenchPage page, IFile file,
			String findWord) {		
		int lineNumber = 0;		
		
		try {
            BufferedReader br = new BufferedReader(new InputStreamReader(file.getContents()));
            String lineContents = "";         
            boolean isFindMethod = false;                  
                        
            while ((lineContents = br.readLine()) != null) {                            	
				lineNumber++;

				if (lineContents.indexOf(findWord + "()") > -1) {
					isFindMethod = true;
					break;					
				}           	
            }           
            
            br.close();
            
            // After a full scan without a match, lineNumber equals the line count, so it is reset
            // to 0 to mean not found.
            if (!isFindMethod) {
            	lineNumber = 0;
            }
            
		} catch (Exception e) {
			e.getMessage();
			lineNumber = 0;
			
			
		}
		     
		return lineNumber; 
	}
	
	
	/**
	 * Formats milliseconds for the finish label: 2500 gives "Completed in 2.500 seconds".
	 */
	public String getFinishTimeFormat(int time) {
		return this.getTimeFormat(time, "Completed in ", " seconds");
	}
	
	/**
	 * Same formatting with a " sec" suffix: 1500 gives "1.500 sec".
	 */
	public String getTimeFormat(int time) {
		return this.getTimeFormat(time, "", " sec");
	}
	
	/**
	 * Divides milliseconds by 1000 and formats with exactly three decimals, at least one integer
	 * digit and grouping in the default locale, wrapped by message1 and message2; 1234567 becomes
	 * "1,234.567" in an English locale. The prefix and suffix pass through MessageFormat, so a
	 * single quote or brace in them is read as pattern syntax.
	 */
	public String getTimeFormat(int time, String message1, String message2) {
		NumberFormat timeFormat = NumberFormat.getNumberInstance();
		timeFormat.setGroupingUsed(true);
		timeFormat.setMinimumFractionDigits(3);
		timeFormat.setMaximumFractionDigits(3);
		timeFormat.setMinimumIntegerDigits(1);
		

		return MessageFormat.format(message1 + "{0}" + message2,
				new Object[] { timeFormat
						.format(time / 1000.0) });
	}
	
	/**
	 * Scans the manager's launches, skipping thisLaunch and terminated ones. The first live launch
	 * whose type attribute is "Simulator" or "Target" is asked to terminate, the view's launch
	 * type becomes "simul" or "target", and whether that launch has ended is returned. A live
	 * launch with no such attribute ends the scan with false, even if later launches would match.
	 * Callers loop on this until it returns false.
	 */
	protected boolean isAlreadyLaunched(ILaunch thisLaunch) {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		if (launches == null || launches.length <= 0) {
			return false;
			
		}
		
		String badaLaunchType = "";
		
		for (int i = 0; i < launches.length; i++) {
			if (thisLaunch == launches[i] || launches[i].isTerminated()) {
				continue;
				
			}
			
			if ((badaLaunchType = launches[i].getAttribute("com.sybebex.launch.BADA_LAUNCH_TYPE")) == null) {
				return false;
				
			}
			
			if ("Simulator".equals(badaLaunchType)) {
				try {
					launches[i].terminate();	
				} catch (DebugException e) {
					e.printStackTrace();
					
				}				
				UnitTestView.setLaunchType("simul");				
				return launches[i].isTerminated();
				
			} else if ("Target".equals(badaLaunchType)) {
				try {
					launches[i].terminate();				
				} catch (DebugException e) {
					e.printStackTrace();
					
				}
				
				UnitTestView.setLaunchType("target");
				return launches[i].isTerminated();
				
			}
		}
		
		return false;
	}   
	
	/**
	 * Finds the result view in the active page, opening it when absent, and brings it to the front
	 * with focus. With no active window or page, view stays null; a PartInitException from
	 * showView is swallowed and also leaves view null.
	 */
	private void getUnitTestView() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			
			if (page != null) { 
				this.view = (UnitTestView)page.findView("com.sybebex.test.unit.badaUnitTestView");
				
				if (this.view == null) {
					try {
						this.view = (UnitTestView)page.showView("com.sybebex.test.unit.badaUnitTestView");
						this.view.setFocus();
						
					} catch (PartInitException pie) {
						pie.getMessage();
						
					}		
				} else {
					page.bringToTop(this.view);
					this.view.setFocus();
				}
			}
		}
	}
	
	/**
	 * Moves the tree selection to the next (flag 1) or previous (flag 2) case whose status is fail
	 * or error, walking the top-level suite items and their child case items. Cases are ordered
	 * within a suite by getTestCaseIndex parsed as an int. With nothing selected, forward picks
	 * the first failing case in the whole tree and backward the last. The search stops at the
	 * first hit; with no hit the selection is left as it is.
	 */
	public void moveResultTreeSelection(int flag) {
		if (this.view == null) {
			this.getUnitTestView();
						
		}
		
		this.resultTree = this.view.getResultTree(); 
		
		TreeItem[] selectedItems = this.resultTree.getTree().getSelection();
		TreeItem[] rootItems = this.resultTree.getTree().getItems();
		TreeItem[] childItems = null;
		
		ResultMessage rm = null;
		ResultMessage selectedMsg = null;
		
		boolean equalSuite = false;		
		int selectedMsgSuiteCount = -1;
		
		if (flag == 1) {
			if (selectedItems.length == 0) {
				for (int i = 0; i < rootItems.length; i++) {
					childItems = rootItems[i].getItems();						
					
					for (int j = 0; j < childItems.length; j++) {
						rm = (ResultMessage) childItems[j].getData();
						
						if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
							this.resultTree.getTree().setFocus();
							this.resultTree.getTree().setSelection(childItems[j]);
							
							equalSuite = true;
							break;							
						}
					}
					
					if (equalSuite) {
						return;
						
					}
				}
				
			} else if (selectedItems[0].getData() instanceof ResultMessageRoot) {
				// The cast holds because ResultMessageRoot is a ResultMessage, which doubleClick
				// also relies on when it passes a suite to openEditor.
				selectedMsg = (ResultMessage) selectedItems[0].getData();
				
				// With a suite selected, only the suite with that name is searched, from its first
				// case; later suites are not tried in this branch.
				for (int i = 0; i < rootItems.length; i++) {
					
					if (selectedMsg.getTestSuite().equals(((ResultMessage) rootItems[i].getData()).getTestSuite())) {
						selectedMsgSuiteCount = i;
						childItems = rootItems[i].getItems();	
						
						for (int j = 0; j < childItems.length; j++) {
							rm = (ResultMessage) childItems[j].getData();
							
							// Any index of 0 or more passes, so for cases built by importWithDOM
							// this selects the first failing case of the suite.
							if (Integer.parseInt(rm.getTestCaseIndex()) >= 0) {
								if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
									this.resultTree.getTree().setFocus();
									this.resultTree.getTree().setSelection(childItems[j]);
									
									equalSuite = true;
									break;											
								}								
							}
						}
						
					}
					
					if (equalSuite) {
						return;
						
					}
				}				
				
			} else {
				// With a case selected, the search covers later cases of its own suite first and
				// then each later suite from its first case.
				selectedMsg = (ResultMessage) selectedItems[0].getData();
				
				for (int i = 0; i < rootItems.length; i++) {
					
					if (selectedMsg.getTestSuite().equals(((ResultMessage) rootItems[i].getData()).getTestSuite())) {					
						selectedMsgSuiteCount = i;
						childItems = rootItems[i].getItems();
						
						for (int j = 0; j < childItems.length; j++) {
							rm = (ResultMessage) childItems[j].getData();
							
							// Only cases with a higher index than the selected one qualify; with
							// case 1 of a suite selected and failures at 0 and 2, case 2 is
							// chosen.
							if (Integer.parseInt(selectedMsg.getTestCaseIndex()) < Integer.parseInt(rm.getTestCaseIndex())) {
								if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
									this.resultTree.getTree().setFocus();
									this.resultTree.getTree().setSelection(childItems[j]);
									
									equalSuite = true;
									break;

								}
							}
						}
					}
					
					if (equalSuite) {
						return;
						
					}
				
					// Once the selected suite has been passed without a hit, every later suite is
					// searched from the top; e.g. selected A case 1, no later failure in A, a
					// failure at B case 1, so B case 1 is selected.
					if (selectedMsgSuiteCount > -1 && selectedMsgSuiteCount < i && !equalSuite) {
						childItems = rootItems[i].getItems();
						
						for (int j = 0; j < childItems.length; j++) {
							rm = (ResultMessage) childItems[j].getData();
							
							if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
								this.resultTree.getTree().setFocus();
								this.resultTree.getTree().setSelection(childItems[j]);
								
								equalSuite = true;
								break;

							}
						}
					
					}
				}			
			}
			
		} else if (flag == 2) {
			if (selectedItems.length == 0) {
				for (int i = rootItems.length-1; i >= 0; i--) {
					childItems = rootItems[i].getItems();					
					
					for (int j = childItems.length-1; j >= 0; j--) {
						rm = (ResultMessage) childItems[j].getData();
						
						if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
							this.resultTree.getTree().setFocus();
							this.resultTree.getTree().setSelection(childItems[j]);
							
							equalSuite = true;
							break;							
						}
					}
					
					if (equalSuite) {
						return;
						
					}
				}
				
			} else if (selectedItems[0].getData() instanceof ResultMessageRoot) {
				// With a suite selected, the search goes backward into the suite just above it,
				// never into the selected suite itself.
				selectedMsg = (ResultMessage) selectedItems[0].getData();
				
				for (int i = rootItems.length-1; i >= 0; i--) {
					if ((selectedMsg.getTestSuite().equals(((ResultMessage) rootItems[i].getData()).getTestSuite()))) {
						selectedMsgSuiteCount = i;
						
					}
					
					// selectedMsgSuiteCount equals i+1 only on the iteration right after the
					// selected suite is found, so only the immediately preceding suite is
					// searched; selecting suite 2 searches suite 1 from its last case.
					if (selectedMsgSuiteCount > -1 && selectedMsgSuiteCount == i+1) {
						childItems = rootItems[i].getItems();							
						
						for (int j = childItems.length-1; j >= 0; j--) {
							rm = (ResultMessage) childItems[j].getData();
							
							// The check passes for any index below the child count, so the last
							// failing case of that preceding suite is chosen.
							if (childItems.length > Integer.parseInt(rm.getTestCaseIndex())) {
								if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
									this.resultTree.getTree().setFocus();
									this.resultTree.getTree().setSelection(childItems[j]);
									
									equalSuite = true;
									break;				

								}
							}
						}
					
					}
										
					if (equalSuite) {
						return;
						
					}		
				}
				
			} else {
				// With a case selected, earlier cases of its own suite are searched from the
				// bottom up, then each earlier suite from its last case.
				selectedMsg = (ResultMessage) selectedItems[0].getData();
				
				for (int i = rootItems.length-1; i >= 0; i--) {			
					if ((selectedMsg.getTestSuite().equals(((ResultMessage) rootItems[i].getData()).getTestSuite()))) {
						selectedMsgSuiteCount = i;
						childItems = rootItems[i].getItems();						
						
						for (int j = childItems.length-1; j >= 0; j--) {
							rm = (ResultMessage) childItems[j].getData();
							
							// Only cases with a lower index than the selected one qualify; with
							// case 2 selected and failures at 0 and 1, case 1 is chosen.
							if (Integer.parseInt(selectedMsg.getTestCaseIndex()) > Integer.parseInt(rm.getTestCaseIndex())) {
								if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
									this.resultTree.getTree().setFocus();
									this.resultTree.getTree().setSelection(childItems[j]);
									
									equalSuite = true;
									break;
			
								}	
							}						
						}
						
					}
										
					if (equalSuite) {
						return;
						
					}
					
					// Suites above the selected one are searched last case first; e.g. selected B
					// case 0 with a failure at A case 2 selects A case 2.
					if (selectedMsgSuiteCount > -1 && selectedMsgSuiteCount > i && !equalSuite) {
						childItems = rootItems[i].getItems();						
						
						for (int j = childItems.length-1; j >= 0; j--) {
							rm = (ResultMessage) childItems[j].getData();
							
							if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
								this.resultTree.getTree().setFocus();
								this.resultTree.getTree().setSelection(childItems[j]);
								
								equalSuite = true;
								break;
			
							}
						}
					
					}
				}			
			}
		}
	}
		
	/**
	 * Stores the toggle in the static showFailChecked, then adds or removes the fail filter. When
	 * turned on after a finished run, with isRun 2 and items present, the first top item is
	 * selected before a refresh that leaves labels unchanged; when turned off, the tree is
	 * expanded again so restored items are visible.
	 */
	protected void updateFilter(IAction action) {
		showFailChecked = action.isChecked();
				
		if (this.view == null) {
			this.getUnitTestView();
				
		}
		
		this.resultTree = this.view.getResultTree();
		if (showFailChecked) {
			this.resultTree.addFilter(failFilter);
			
			if (UnitTestView.isRun == 2 && this.resultTree.getTree().getItemCount() > 0) {
				Tree tree = this.resultTree.getTree();
				tree.setSelection(tree.getItems()[0]);
				
				this.resultTree.refresh(false);
			}
			
		} else {
			this.resultTree.removeFilter(failFilter);	
			this.resultTree.expandAll();
			
		}  		
	}
	
	/**
	 * Truncates Res/selected_test_method.ini in the project to zero length; FileWriter creates the
	 * file if its folder exists, and getLocation supplies the file system path. rerunMenu leaves
	 * it empty before a full rerun, while the other rerun paths overwrite it with a selection. Any
	 * failure is ignored.
	 */
	protected void makeEmptyIni(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		IFile file = project.getFile(new Path("/Res/selected_test_method.ini"));
				
		try {
			FileWriter fw = new FileWriter(file.getLocation().toFile());
			fw.write("");
			fw.close();
			
		} catch (Exception e) {
			e.getMessage();
		}	
	}

	public void dispose() {		
	}
	
	/**
	 * Builds the four-item drop-down for the rerun action recorded in action: run or debug, on
	 * simulator or target. Each item stores parentId, the rerun kind, and id, type and mode joined
	 * by an underscore, and reports clicks to widgetSelected on this object. A new menu and new
	 * icon images are created on every call.
	 */
	public Menu getMenu(Control parent) {
		Menu menu = new Menu(parent);		
		
		Image icon = null;
		
		if (this.action.getId().equals("com.sybebex.test.unit.view.action.rerunMenu")) {
			// The icon follows the recorded action id; for any other id it stays null and the
			// items show no image.
			icon = UnitTestPlugin.getImageDescriptor("icon/relaunch_e.gif").createImage();
			
		} else if (this.action.getId().equals("com.sybebex.test.unit.view.action.rerunFailMenu")) {
			icon = UnitTestPlugin.getImageDescriptor("icon/relaunchf_e.gif").createImage();
			
		}
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Run on simulator");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "simul_run");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Debug on simulator");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "simul_debug");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Run on target");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "target_run");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Debug on target");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "target_debug");
		menuItem.addSelectionListener(this);
		
		return menu;
	}
	
	/**
	 * Same four items as the Control overload, for a drop-down nested in another menu.
	 */
	public Menu getMenu(Menu parent) {
		Menu menu = new Menu(parent);	
		
		Image icon = null;
		
		if (this.action.getId().equals("com.sybebex.test.unit.view.action.rerunMenu")) {
			icon = UnitTestPlugin.getImageDescriptor("icon/relaunch_e.gif").createImage();			
			
		} else if (this.action.getId().equals("com.sybebex.test.unit.view.action.rerunFailMenu")) {
			icon = UnitTestPlugin.getImageDescriptor("icon/relaunchf_e.gif").createImage();
			
		}		
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Run on simulator");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "simul_run");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Debug on simulator");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "simul_debug");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Run on target");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "target_run");
		menuItem.addSelectionListener(this);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Debug on target");
		menuItem.setImage(icon);
		menuItem.setData("parentId", this.action.getId());
		menuItem.setData("id", "target_debug");
		menuItem.addSelectionListener(this);
		
		return menu;
	}
	
	/**
	 * For target or emul launch types, sends a fixed message through the shared NetManager
	 * instance; simul launches get no message. The rerun paths call it before starting a new
	 * launch, and stop and clear call it as well.
	 */
	public void killTargetProcess() {
		if (UnitTestView.getLaunchType().equals("target") || UnitTestView.getLaunchType().equals("emul")) {
			NetManager netManager = NetManager.getInstance();
			netManager.sendMessage("AT+KEY=12\r\n");
			
		}
		
		System.gc();
	}
	
	/**
	 * Handles a click on a drop-down item: parentId picks a full rerun or a failed-only rerun, and
	 * id picks simulator or target and run or debug. Unlike rerunMenu and rerunFailMenu, which
	 * reuse the stored launch type and mode, it sets both from the item before launching. Only the
	 * first matching launch configuration is used for the termination loop.
	 */
	public void widgetSelected(SelectionEvent event) {
		MenuItem selected = (MenuItem) event.widget;
		
		if (selected.getData("parentId").equals("com.sybebex.test.unit.view.action.rerunMenu")) {
			this.projectName = this.view.getProjectName();
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	
			this.makeEmptyIni(this.projectName);
			this.killTargetProcess();
			
			ILaunchConfiguration[] launchConfig = null;
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();		
			ILaunchConfiguration launchConfiguration = null;
			
			try{
				launchConfig = manager.getLaunchConfigurations();
			
				for (int i = 0; i < launchConfig.length; i++) {
					// Matching is a substring test on the configuration's string form, so a
					// project named App also matches one whose string contains AppTest.
					if (launchConfig[i].toString().indexOf(projectName) > -1) {
						launchConfiguration = launchConfig[i];
						break;
					}
				}

				// This Launch is never registered with the manager; it only serves as the instance
				// isAlreadyLaunched skips while scanning.
				Launch launch = new Launch(launchConfiguration, "run", manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				// isAlreadyLaunched terminates at most one live Simulator or Target launch per
				// call and returns true once it has ended, so this empty loop keeps calling it
				// until it returns false. It also returns false early when it reaches a live
				// launch without the launch-type attribute, or one that stays live.
				while (this.isAlreadyLaunched(launch)) {
				}			
					
				if (selected.getData("id").equals("simul_run")) {			
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
												
					UnitTestView.setLaunchMode("run");
					UnitTestView.setLaunchType("simul");
					shortcut.launch(selection, "run");	
					
				} else if (selected.getData("id").equals("simul_debug")) {
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("debug");
					UnitTestView.setLaunchType("simul");
					shortcut.launch(selection, "debug");	
					
				} else if (selected.getData("id").equals("target_run")) {			
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
										
					UnitTestView.setLaunchMode("run");
					UnitTestView.setLaunchType("target");
					shortcut.launch(selection, "run");				
	
				} else if (selected.getData("id").equals("target_debug")) {			
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("debug");
					UnitTestView.setLaunchType("target");
					shortcut.launch(selection, "debug");				
					
				}
			
			} catch (CoreException e) {
				e.printStackTrace();
				
			}
			
		} else if (selected.getData("parentId").equals("com.sybebex.test.unit.view.action.rerunFailMenu")) {
			// Nothing is written or launched when the view counts no failures and no errors.
			if (this.view.fPBFailure == 0 && this.view.fPBError == 0) {
				org.eclipse.jface.dialogs.MessageDialog.openError(null, "Rerun failed", "There is no failure or error.");	
				return;
			}
			
			this.projectName = this.view.getProjectName();
			TreeViewer viewer = this.view.getResultTree();
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(this.projectName);
			IFile file = project.getFile(new Path("/Res/selected_test_method.ini"));					
			
	     	FileWriter fw = null;
	    	try {
	    		fw = new FileWriter(file.getLocation().toFile());
	    		// The ini starts with a [PROJECT_NAME] section holding the project name, then a
	    		// [suite] header followed by case names, every line ending in ";" and CRLF.
	    		fw.write("[PROJECT_NAME]\r\n");
	    		fw.write(this.projectName + ";\r\n");
	    		
	        	TreeItem[] rootItems = viewer.getTree().getItems();
	        	TreeItem[] childItems = null;
	        	ResultMessage rm = null;
	        	String testSuite = "";	 

	        	for (int i = 0; i < rootItems.length; i++) {
	        		childItems = rootItems[i].getItems();
	        		
	        		for (int j = 0; j < childItems.length; j++) {
	        			rm = (ResultMessage) childItems[j].getData();
	
	        			// A header is written only when the suite differs from the last one
	        			// written, so cases are grouped by consecutive suite. In a suite whose top
	        			// item's test case is SetUpBeforeTestSuite or TearDownAfterTestSuite,
	        			// every case is written, passing or not.
	        			if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
							if (!testSuite.equals(rm.getTestSuite())) {
								testSuite = rm.getTestSuite();
	    	    			fw.write("[" + testSuite + "]\r\n");	         
	        			}
					
							fw.write(rm.getTestCase() + ";\r\n");
	        			} else if (((ResultMessage)rootItems[i].getData()).getTestCase().equals("SetUpBeforeTestSuite")
	        						|| ((ResultMessage)rootItems[i].getData()).getTestCase().equals("TearDownAfterTestSuite") ) {
	        				if (!testSuite.equals(rm.getTestSuite())) {
								testSuite = rm.getTestSuite();
	    	    				fw.write("[" + testSuite + "]\r\n");	         
	        				}
					
	        				fw.write(rm.getTestCase() + ";\r\n");	        				
	        			}
	        		}
	        	}

	    		fw.close();
	    		
	    	} catch (IOException ioe) {    	
	    		if(fw != null) {
	    			try {
						fw.close();
						
					} catch (IOException e) {
						e.printStackTrace();
						
					}
				}	   
	    		
	    		ioe.printStackTrace();
	    		
			}
	
			this.killTargetProcess();
			
			ILaunchConfiguration[] launchConfig = null;
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			ILaunchConfiguration launchConfiguration = null;
			
			try {
				launchConfig = manager.getLaunchConfigurations();
				
				for (int i = 0; i < launchConfig.length; i++) {
					if (launchConfig[i].toString().indexOf(projectName) > -1) {
						launchConfiguration = launchConfig[i];
						break;
					}
				}
			
				Launch launch = new Launch(launchConfiguration, "run", manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				while (isAlreadyLaunched(launch)) {
				}		
				
				if (selected.getData("id").equals("simul_run")) {			
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("run");
					UnitTestView.setLaunchType("simul");
					shortcut.launch(selection, "run");					
					
				} else if (selected.getData("id").equals("simul_debug")) {	
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("debug");
					UnitTestView.setLaunchType("simul");
					shortcut.launch(selection, "debug");	
					
				} else if (selected.getData("id").equals("target_run")) {			
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("run");
					UnitTestView.setLaunchType("target");
					shortcut.launch(selection, "run");	
					
				} else if (selected.getData("id").equals("target_debug")) {			
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					ISelection selection = new StructuredSelection(project); 
					
					UnitTestView.setLaunchMode("debug");
					UnitTestView.setLaunchType("target");
					shortcut.launch(selection, "debug");				
					
				}
			
			} catch (CoreException e) {
				e.printStackTrace();
				
			}		
		}
	}
	
	/**
	 * Reruns every test: empties the ini, signals the process, ends earlier launches, then starts
	 * the shortcut for the stored launch type with the stored mode; any type other than simul goes
	 * to the target shortcut. Configurations are gathered by the same substring test on the
	 * project name: one match gives one termination loop, two or more give a loop for each of the
	 * first two, and none launches nothing.
	 */
	public void rerunMenu() {
		this.projectName = this.view.getProjectName();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		this.makeEmptyIni(projectName);
		this.killTargetProcess();
		
		ILaunchConfiguration[] launchConfig = null;
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();		
		ArrayList<ILaunchConfiguration> config = new ArrayList<ILaunchConfiguration>();
		
		try{
			launchConfig = manager.getLaunchConfigurations();
			
			for (int i = 0; i < launchConfig.length; i++) {
				if (launchConfig[i].toString().indexOf(this.projectName) > -1) {
					config.add(launchConfig[i]); 
				}
			}			
			
			if (config.size() == 1) {
				Launch launch = new Launch(config.get(0), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				while (this.isAlreadyLaunched(launch)) {
				}			
					
				if (UnitTestView.getLaunchType().equals("simul")) {					
					ISelection selection = new StructuredSelection(project); 	
					
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());
					
				} else {
					ISelection selection = new StructuredSelection(project); 	
					
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());
					
				}
				
				
			} else if (config.size() > 1) {	

				Launch launch = new Launch(config.get(0), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				Launch launch2 = new Launch(config.get(1), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				// Each loop runs until isAlreadyLaunched returns false, so the second scan starts
				// only after the first has stopped terminating launches.
				while (this.isAlreadyLaunched(launch)) {
				}	
				
				while (this.isAlreadyLaunched(launch2)) {
				}	

				if (UnitTestView.getLaunchType().equals("simul")) {		
					ISelection selection = new StructuredSelection(project); 	
					
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());
					
				} else {
					ISelection selection = new StructuredSelection(project); 	
					
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());
					
				}
			} else {
				
			}
			
		} catch (CoreException e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Reruns only failed and erroring cases: writes them into the ini, then ends earlier launches
	 * and starts the shortcut for the stored launch type and mode, with the same configuration
	 * matching as rerunMenu.
	 */
	public void rerunFailMenu() {
		if (this.view.fPBFailure == 0 && this.view.fPBError == 0) {
			org.eclipse.jface.dialogs.MessageDialog.openError(null, "Rerun failed", "There is no failure or error.");	
			return;
		}
		
		this.projectName = this.view.getProjectName();
		TreeViewer viewer = this.view.getResultTree();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(this.projectName);
		IFile file = project.getFile(new Path("/Res/selected_test_method.ini"));					
		
    	FileWriter fw = null;
    	try {
    		fw = new FileWriter(file.getLocation().toFile());
    		// Example ini for failing cases B and D in suite S of project P: "[PROJECT_NAME]",
    		// "P;", "[S]", "B;", "D;".
    		fw.write("[PROJECT_NAME]\r\n");
    		fw.write(this.projectName + ";\r\n");
    		
        	TreeItem[] rootItems = viewer.getTree().getItems();
        	TreeItem[] childItems = null;
        	ResultMessage rm = null;
        	String testSuite = "";	 

        	for (int i = 0; i < rootItems.length; i++) {
        		childItems = rootItems[i].getItems();
        		
        		for (int j = 0; j < childItems.length; j++) {
        			rm = (ResultMessage) childItems[j].getData();

        			// The suite header is written only when the suite changes from the last one
        			// written; in a suite whose top item names SetUpBeforeTestSuite or
        			// TearDownAfterTestSuite, passing cases are written too.
        			if (rm.getStatus().equals("fail") || rm.getStatus().equals("error")) {
						if (!testSuite.equals(rm.getTestSuite())) {
							testSuite = rm.getTestSuite();
    	    			fw.write("[" + testSuite + "]\r\n");	         
        			}
				
						fw.write(rm.getTestCase() + ";\r\n");
        			} else if (((ResultMessage)rootItems[i].getData()).getTestCase().equals("SetUpBeforeTestSuite")
        						|| ((ResultMessage)rootItems[i].getData()).getTestCase().equals("TearDownAfterTestSuite") ) {
        				if (!testSuite.equals(rm.getTestSuite())) {
							testSuite = rm.getTestSuite();
    	    				fw.write("[" + testSuite + "]\r\n");	         
        				}
				
        				fw.write(rm.getTestCase() + ";\r\n");	        				
        			}
        		}
        	}

    		fw.close();
    		
    	} catch (IOException ioe) {    	
    		if(fw != null) {
    			try {
					fw.close();
					
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			}	   
    		
    		ioe.printStackTrace();
    		
		}

		this.killTargetProcess();
		
		ILaunchConfiguration[] launchConfig = null;
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ArrayList<ILaunchConfiguration> config = new ArrayList<ILaunchConfiguration>();
		
		try {
			launchConfig = manager.getLaunchConfigurations();
			
			for (int i = 0; i < launchConfig.length; i++) {
				if (launchConfig[i].toString().indexOf(this.projectName) > -1) {
					config.add(launchConfig[i]); 
				}
			}			
			
			if (config.size() == 1) {
				Launch launch = new Launch(config.get(0), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				while (this.isAlreadyLaunched(launch)) {
				}		
				
				if (UnitTestView.getLaunchType().equals("simul")) {					
					ISelection selection = new StructuredSelection(project); 	
					
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());		
					
				} else {
					ISelection selection = new StructuredSelection(project); 	
					
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());		
					
				}				
								
			} else if (config.size() > 1) {
				Launch launch = new Launch(config.get(0), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				Launch launch2 = new Launch(config.get(1), UnitTestView.getLaunchMode(), manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
				while (this.isAlreadyLaunched(launch)) {
				}	
				
				while (this.isAlreadyLaunched(launch2)) {
				}	

				if (UnitTestView.getLaunchType().equals("simul")) {					
					ISelection selection = new StructuredSelection(project); 	
					
					OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());		
					
				} else {
					ISelection selection = new StructuredSelection(project); 	
					
					OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
					shortcut.launch(selection, UnitTestView.getLaunchMode());		
					
				}				
			
			} else {
				
			}			
			
		} catch (CoreException e) {
			e.printStackTrace();
			
		}		
	}
	
	/**
	 * Reruns the cases selected in the tree with the given type, where "simul" picks the simulator
	 * and anything else the target, and mode, both stored into UnitTestView before launching. A
	 * selected suite contributes all children from getChildren, including passing ones the filter
	 * may hide; a selected case contributes itself. Selection order decides the ini order, and a
	 * suite header repeats whenever the suite changes: selecting S.a, T.b, S.c gives [S] a; [T] b;
	 * [S] c;.
	 */
	public void rerunSelected(String type, String mode) {
		this.projectName = this.view.getProjectName();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		TreeViewer viewer = this.view.getResultTree();
		
		this.makeEmptyIni(this.projectName);
		
		Object[] childItems = ((IStructuredSelection)viewer.getSelection()).toArray();		
		IFile file = project.getFile(new Path("/Res/selected_test_method.ini"));					
		
    	FileWriter fw = null;
    	
    	try {
    		fw = new FileWriter(file.getLocation().toFile());
    		fw.write("[PROJECT_NAME]\r\n");
    		fw.write(this.projectName + ";\r\n");
    		
        	ResultMessage rm = null;
        	String testSuite = "";	
    		
        	for (int i = 0; i < childItems.length; i++) {
            	if (childItems[i] instanceof ResultMessageRoot) {
            		ResultMessage[] tempTm = ((ResultMessageRoot)(childItems[i])).getChildren();
            		
            		for (int j = 0; j < tempTm.length; j++) {

            			rm = tempTm[j];
            	
            			if (!testSuite.equals(rm.getTestSuite())) {
            				testSuite = rm.getTestSuite();
	    	    			fw.write("[" + testSuite + "]\r\n");
    			} 
				
            			fw.write(rm.getTestCase() + ";\r\n");
            		}
            	} else {
            		rm = (ResultMessage) childItems[i];
            		
        			if (!testSuite.equals(rm.getTestSuite())) {
        				testSuite = rm.getTestSuite();
						fw.write("[" + testSuite + "]\r\n");
			} 
				
        			fw.write(rm.getTestCase() + ";\r\n");            		
            		
            	}
        	}
        	
    		fw.close();
    		
    	} catch (IOException ioe) {    	
    		if (fw != null) {
    			try {
					fw.close();
					
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			}	   
    		
    		ioe.printStackTrace();
    		
		}
		
    	
		this.killTargetProcess();
		
		ILaunchConfiguration[] launchConfig = null;
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();		
		ILaunchConfiguration launchConfiguration = null;
		
		try {
			launchConfig = manager.getLaunchConfigurations();
			
			for (int i = 0; i < launchConfig.length; i++) {
				if (launchConfig[i].toString().indexOf(projectName) > -1) {
					launchConfiguration = launchConfig[i]; 
					break;
				}
			}
		
			// This Launch uses the requested mode only for its own construction; it is skipped by
			// isAlreadyLaunched and never started itself.
			Launch launch = new Launch(launchConfiguration, mode, manager.newSourceLocator("org.eclipse.cdt.debug.core.sourceLocator"));
			while (this.isAlreadyLaunched(launch)) {
			}				

			UnitTestView.setLaunchMode(mode);
			UnitTestView.setLaunchType(type);
			
			if (type.equals("simul")) {
				OSPSimulLaunchShortcut shortcut = new OSPSimulLaunchShortcut();
				ISelection selection = new StructuredSelection(project); 
				shortcut.launch(selection, UnitTestView.getLaunchMode());				
					
			} else {
				OSPTargetLaunchShortcut shortcut = new OSPTargetLaunchShortcut();
				ISelection selection = new StructuredSelection(project); 
				shortcut.launch(selection, UnitTestView.getLaunchMode());		
				
			}
		
		} catch (CoreException e) {
			e.printStackTrace();
			
		}
	}	
	
	 /**
	  * Looks up four actions by id in the view's toolbar and sets their enablement; each id must
	  * be present as an ActionContributionItem, because the result of find is cast and used
	  * directly.
	  */
	 public void changeToolBarStatus(boolean rerunMenu, boolean rerunFailMenu, boolean stopAction, boolean exportAction) {
	    	IToolBarManager itm = this.view.getViewSite().getActionBars().getToolBarManager();
	    	
	    	((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.rerunMenu")).getAction().setEnabled(rerunMenu);
	    	((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.rerunFailMenu")).getAction().setEnabled(rerunFailMenu);
	    	((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.stopAction")).getAction().setEnabled(stopAction);
	    	((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.exportAction")).getAction().setEnabled(exportAction);
	    }	
	 
	/**
	 * Returns the first top-level configuration element of the extension point whose id attribute
	 * equals the given id, or null when none does; child elements are not searched.
	 */
	public IConfigurationElement getConfigurationElement(String extensionPointId, String configurationElementId) {
		IConfigurationElement[] ele = Platform.getExtensionRegistry().getExtensionPoint(extensionPointId).getConfigurationElements();
		IConfigurationElement result = null;

		for (int i = 0; i < ele.length; i++) {
			if (ele[i].getAttribute("id").equals(configurationElementId)) {
				result = ele[i];
				break;
				
			}
		}
		
		return result; 
	}
	
	/**
	 * Finds the element with configurationElementId as the other overload does, then returns its
	 * first child whose id is childrenId. If no child matches, the parent found in the first step
	 * is returned rather than null.
	 */
	public IConfigurationElement getConfigurationElement(String extensionPointId, String configurationElementId, String childrenId) {
		IConfigurationElement[] ele = Platform.getExtensionRegistry().getExtensionPoint(extensionPointId).getConfigurationElements();
		IConfigurationElement result = null;

		for (int i = 0; i < ele.length; i++) {
			if (ele[i].getAttribute("id").equals(configurationElementId)) {
				result = ele[i];
				break;
				
			}
		}
		
		ele = result.getChildren();
		
		for (int i = 0; i < ele.length; i++) {
			if (ele[i].getAttribute("id").equals(childrenId)) {
				result = ele[i];
				break;
				
			}
		}		
		
		return result; 
	}
	
	/**
	 * Static counterpart of getUnitTestView for callers without a delegate instance: returns the
	 * view from the active page, opening or raising it and giving it focus, or null when there is
	 * no active window or page or the view cannot be opened.
	 */
	public static UnitTestView getView() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		
		UnitTestView utv = null;
		
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			
			if (page != null) { 
				utv = (UnitTestView)page.findView("com.sybebex.test.unit.badaUnitTestView");
				
				if (utv == null) {
					try {
						utv = (UnitTestView)page.showView("com.sybebex.test.unit.badaUnitTestView");
						utv.setFocus();
						
					} catch (PartInitException pie) {
						pie.getMessage();
						
					}		
				} else {
					page.bringToTop(utv);
					utv.setFocus();
				}
			}
		}
		
		return utv;
		
	}	
	
	
}
