/*
 * Builds the result view from a test-result XML stream through SAX callbacks. A testrun start
 * clears the page, and each testsuite start creates a suite node. Each testcase start creates a
 * case message and updates the run counters, and fail or error elements become detail records. End
 * events attach cases to their suite, add each suite to the view root, grow the progress maximum,
 * and set the tree input only when the run ends. Fields carry state between callbacks, so elements
 * must arrive nested as run, suite, case, then failure.
 */
package com.sybebex.unit.internal.ui.view.result;

import java.io.CharArrayWriter;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Test result XML SAX Parser class
 */
public class ResultXMLSAXHandler extends DefaultHandler {
	/*
	 * view
	 */
	protected UnitTestView view;

	/*
	 * root result messages
	 */
	private ResultMessageRoot rmRoot = null;
	
	/*
	 * result messages
	 */
	private ResultMessage rm = null;
	
	/*
	 * child result messages
	 */
	private ResultMessage child = null;

	/*
	 * Test case index
	 */
	private int testCaseIndex = 0;
	
	/**
	 * Counts the fail and error elements inside the current test case. It is reset when the case
	 * ends.
	 */
	private int checkIndex = 0;
	
	/**
	 * Set when any fail or error child of the current case has etc value "TD". It changes how that
	 * case's counters are adjusted at its end.
	 */
	private boolean teardownYn = false;

	public ArrayList<ResultMessage> checkList = null;
	
	/**
	 * Reset on every start tag and appended by characters, so at an end tag it holds the text
	 * received since the latest start tag.
	 */
	private CharArrayWriter contents = new CharArrayWriter();

	/**
	 * Start element function, invoked to receive the XML data
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		// Any exception, such as a parse failure or a missing attribute, is printed and swallowed,
		// so parsing goes on with the next element.
		try {
			contents.reset();
			if (qName.equals("testrun")) {
				view = UnitTestViewActionDelegate.getView();
				view.clearPage();
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMaximumFractionDigits(0);
				// set projectName
				view.projectName = attrs.getValue("project");
				// launch mode
				UnitTestView.setLaunchMode(attrs.getValue("mode"));
				// testrun type
				UnitTestView.setLaunchType(attrs.getValue("type"));
				// elapsed time
				view.totalTime = new Float((nf.parse(attrs.getValue("time")).floatValue()) * 1000).intValue();
				// The time attribute is in seconds and is converted to whole milliseconds; for
				// example, 3 becomes 3000.
				view.getFinishTime().setText(view.getFinishTimeFormat(new Float((nf.parse(attrs.getValue("time")).floatValue()) * 1000).intValue()) );
			} else if (qName.equals("testsuite")) {
				rmRoot = new ResultMessageRoot("unit||||||" + attrs.getValue("name"));
				rmRoot.setRaisedException(attrs.getValue("raisedException"));
				// exception 
				if ((attrs.getValue("raisedException") != null) && !attrs.getValue("raisedException").equals("")) {					
					rmRoot.setStatus(attrs.getValue("status"));
					rmRoot.setFile(attrs.getValue("file"));
					rmRoot.setTestCase(attrs.getValue("testcase"));
					// Seconds become a millisecond string, for example "1.5" becomes "1500.0". An
					// empty time stays empty, so the label shows no time.
					rmRoot.setProcessedTime(attrs.getValue("time").equals("") ? "" : String.valueOf(NumberFormat.getInstance().parse(attrs.getValue("time")).doubleValue() * 1000));
					
					if (attrs.getValue("status").equals("error")) {
						view.fPBError++;
						view.fCountComposite.setErrorText(view.fPBError);
					}
				}
				else {
					rmRoot.setStatus(attrs.getValue("status"));
					rmRoot.setProcessedTime(attrs.getValue("time").equals("") ? "" : String.valueOf(NumberFormat.getInstance().parse(attrs.getValue("time")).doubleValue() * 1000));
				}
			} else if (qName.equals("testcase")) {
				// The index is the case's zero-based position in the current suite, because it is
				// incremented only when the case ends.
				rm = new ResultMessage(rmRoot.getTestSuite(), attrs, String.valueOf(testCaseIndex));
				
				// Only fail, error and success statuses count as run cases. Other statuses leave
				// every counter unchanged.
				if (attrs.getValue("status").equals("fail")) {
					view.fPBCount++;
					view.fPBFailure++;
					view.fCountComposite.setFailText(view.fPBFailure);
					view.fCountComposite.setRunText(view.fPBCount);
				} else if (attrs.getValue("status").equals("error")) {
					view.fPBCount++;
					view.fPBError++;
					view.fCountComposite.setErrorText(view.fPBError);
					view.fCountComposite.setRunText(view.fPBCount);
				} else if (attrs.getValue("status").equals("success")) {
					view.fPBCount++;
					view.fPBSuccess++;
					view.fCountComposite.setSuccessText(view.fPBSuccess);
					view.fCountComposite.setRunText(view.fPBCount);
				}
				
				// Each test case gets a new list for its own fail and error records.
				checkList = new ArrayList<ResultMessage>();
			} else if (qName.equals("fail") || qName.equals("error")) {
				child = new ResultMessage(rmRoot.getTestSuite(), rm.getTestCase(), qName, attrs, contents.toString());
				checkList.add(child);
				
				if (child.getEtc().equals("TD")) {
					teardownYn = true;
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * End element function
	 */
	public void endElement(String namespaceURI, String localName, String qName) {
		try {
			if (qName.equals("testrun")) {
				// The tree input is set only here, so the tree shows results after the whole run
				// has been parsed.
				view.resultTree.setInput(view.root);
				view.resultTree.expandAll();
				changeToolBarStatus(true, true, false, true);
				UnitTestView.isRun = 2;
				UnitTestView.isClear = 0;
				// init variable
				rmRoot = null;
				rm = null;
				child = null;
				testCaseIndex = 0;
				System.gc();
			} else if (qName.equals("testsuite")) {
				view.root.addChild(rmRoot);
				// At suite end, testCaseIndex equals the suite's case count, so suites with 3 and
				// 2 cases give a maximum of 5.
				view.fPBMax = view.fPBMax + testCaseIndex;
				view.setfPBMax(view.fPBMax);
				view.fProgressBar.setMaximum(view.fPBMax);
				
				// The first flag is true once any error or failure has been counted so far.
				if (view.fPBError > 0 || view.fPBFailure > 0) {
					view.fProgressBar.reset(true,false, view.getfPBCount(), view.fPBMax) ;
				} else {
					view.fProgressBar.reset(false,false, view.getfPBCount(), view.fPBMax) ;
				}

				view.fCountComposite.setTotal(view.fPBMax);
				view.fCountComposite.setRunText(view.getfPBCount());
				
				testCaseIndex = 0;
			} else if (qName.equals("testcase")) {
				testCaseIndex++;
				
				if (contents != null) {
					rm.setRaisedException(contents.toString());
				}
				
				rmRoot.addChild(rm);
				
				// If the only fail or error record is the TD one (checkIndex 1), success goes up
				// by one. Otherwise each non-TD record adds to the failure or error total by its
				// status. For example, a TD plus a fail adds one failure.
				if (teardownYn) {
					if (checkIndex != 1) {
						ResultMessage temp = null;
						for (int i = 0; i < checkList.size(); i++) {
							temp = checkList.get(i);
							if (!temp.getEtc().equals("TD")) {
								if (temp.getStatus().equals("fail")) {
									view.fPBFailure++;
									view.fCountComposite.setFailText(view.fPBFailure);
								} else {
									view.fPBError++;
									view.fCountComposite.setErrorText(view.fPBError);
								}
							}
						}
					} else {
						view.fPBSuccess++;
						view.fCountComposite.setSuccessText(view.fPBSuccess);
					}				
				}
				
				
				// Reset here so the next case starts with no failures counted and no teardown
				// flag.
				checkIndex = 0;
				teardownYn = false;
			} else if (qName.equals("fail") || qName.equals("error")) {
				checkIndex++;
				
				if (contents != null) {
					child.setRaisedException(contents.toString());
				}

				// Every fail or error record goes both into the failure-trace list and into the
				// status list.
				view.getListFailureTrace().add(child);
				view.statusList.add(child);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SAX may deliver one text node in several calls, so the chunks are appended, not replaced.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		contents.write(ch, start, length);
	}

	/**
	 * Each flag enables or disables the toolbar action with the matching id. At run end, rerun,
	 * rerun-failed and export are enabled and stop is disabled.
	 */
	public void changeToolBarStatus(boolean rerunMenu, boolean rerunFailMenu, boolean stopAction, boolean exportAction) {
		IToolBarManager itm = view.getViewSite().getActionBars().getToolBarManager();	
		((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.rerunMenu")).getAction().setEnabled(rerunMenu);
		((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.rerunFailMenu")).getAction().setEnabled(rerunFailMenu);
		((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.stopAction")).getAction().setEnabled(stopAction);
		((ActionContributionItem)itm.find("com.sybebex.test.unit.view.action.exportAction")).getAction().setEnabled(exportAction);
	}
}
