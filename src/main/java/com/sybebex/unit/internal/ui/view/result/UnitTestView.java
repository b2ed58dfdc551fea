/*
 * Presents unit test results in an Eclipse view: a header with a finish-time field, a counter
 * composite and a progress bar sits above a sash holding the result tree and a failure trace list.
 * Callers feed setData one message string at a time. "list" messages collect suite and case names
 * into a buffer, and endListTest turns that buffer into the tree model under root. "unit" messages
 * then update case status, counters, the progress bar, the failure trace and toolbar actions.
 * Static flags isRun, isClear and isStop are shared across instances and decide which messages
 * setData processes; createPartControl must run first because it creates every widget and root.
 */
package com.sybebex.unit.internal.ui.view.result;

import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.eclipse.cdt.internal.ui.viewsupport.ColoringLabelProvider;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The view to show test execution result on the UnitTest Results view after
 * unit test is done.
 */

public class UnitTestView extends ViewPart {
	/**
	 * setData uses this id to find the view in the active workbench page and bring it to the top.
	 */
	public static final String ID = "com.sybebex.test.unit.badaUnitTestView";
	/**
	 * Static, so every instance shares it; the static getters and setters at the end of the class
	 * read and replace it.
	 */
	public static String launchType = "simul";
	public static String launchMode = "run";

	private Text finishTime = null;

	private SashForm fSashForm = null;

	private ListViewer listFailureTrace = null;
	
	private Menu popupMenu = null;

	public Text text = null;
	protected CountComposite fCountComposite = null;
	protected ResultProgressBar fProgressBar = null;
	protected Composite fCComposite = null;
	protected Composite fParent;
	protected ViewForm top;
	// The tree to get data and show on screen.
	public TreeViewer resultTree;

	// Structure data for tree element
	public ResultMessageRoot root = null;

	// Check test cases ran
	public int fPBCount = 0;

	// total number of test cases
	public int fPBMax = 0;

	// check test cases fail
	public int fPBFailure = 0;

	// check test cases error
	public int fPBError = 0;

	// check test cases success
	public int fPBSuccess = 0;

	public int totalTime = 0;
	public String projectName = "";

	/**
	 * Run-state flags shared across instances. isRun becomes 1 at endListTest, 2 at endRunner and
	 * 0 in clearPage. setData handles unit messages only while isStop and isClear are both 0. When
	 * isStop is 1, any message that is not a list message only refreshes the tree and shows the
	 * finish time.
	 */
	public static int isRun = 0;
	public static int isClear = 0;
	public static int isStop = 0;
	public static int isTearDown = 0;

	/**
	 * Values for fOrientation and fCurrentOrientation; computeOrientation and setOrientation map
	 * them onto the sash form.
	 */
	static final int VIEW_ORIENTATION_VERTICAL = 0;
	static final int VIEW_ORIENTATION_HORIZONTAL = 1;
	static final int VIEW_ORIENTATION_AUTOMATIC = 2;

	/** the orientation setting of the view */
	private int fOrientation = VIEW_ORIENTATION_AUTOMATIC;

	/** the actual used layout based on the current view layout */
	private int fCurrentOrientation;

	/**
	 * When true, setData scrolls to the current test case instead of selecting it.
	 */
	public static boolean scrollLockChecked = false;
	/**
	 * Buffer for the list phase, e.g. "A>x,y,.B>." for suite A with cases x and y followed by
	 * suite B with none; it is non-null only between beginListTest and endListTest.
	 */
	public StringBuffer list = null;
	/**
	 * Last fPBCount seen while scroll lock was on, so the tree scrolls only when the count of
	 * finished cases changes.
	 */
	private static int nOldResultTreeViewItemCount = 0;

	/**
	 * Index of the current suite among the tree's top items; endTestSuite advances it and
	 * beginRunner resets it to 0.
	 */
	private static int suiteCnt = 0;
	/**
	 * Index of the last finished case within the current suite, starting at -1 so the first
	 * endTestCase makes it 0; endTestSuite and beginRunner set it back to -1.
	 */
	private static int testCaseCnt = -1;
	/**
	 * Counts success, error and fail messages since the last endTestCase, which resets it to 0.
	 */
	private int statusCntPerTestCase = 0;

	final static int TESTCASE_STATUS_SUCCESS = 0;
	final static int TESTCASE_STATUS_FAIL = 1;
	final static int TESTCASE_STATUS_ERROR = 2;
	/**
	 * Worst status reported so far for the running case; fail and error messages set it, and
	 * endTestCase tallies it and resets it to success.
	 */
	private int testCaseStatus = TESTCASE_STATUS_SUCCESS;

	/**
	 * Millisecond timestamps from System.currentTimeMillis; endRunner reports both phase lengths
	 * in whole seconds in the status line.
	 */
	long listStartTime = 0;
	long listEndTime = 0;
	long unitStartTime = 0;
	long unitEndTime = 0;

	// check history and save status
	protected ArrayList<ResultMessage> statusList = new ArrayList<ResultMessage>();

	/**
	 * Create page for result view
	 */
	public void createPartControl(Composite parent) {
		// Stored before createPage because createPage and the listeners use fParent.
		fParent = parent;

		// Order matters: createPage creates resultTree and listFailureTrace, and addListener and
		// createPopupMenu both use them.
		createPage();
		addListener();
		createPopupMenu();
	}

	/**
	 * Give the focus to the result tree
	 */
	public void setFocus() {
		resultTree.getTree().setFocus();
	}

	/**
	 * Create page for result view
	 */
	public void createPage() {
		// Registers the counter color under the key "COUNTER_COLOR" in the shared JFace color
		// registry, so code can look it up by that key.
		JFaceResources.getColorRegistry().put("COUNTER_COLOR",
				new RGB(0, 127, 174));

		// the page use GridLayout
		Composite parent = fParent;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		// One-column grid with no margins: the header composite sits on top, and the sash below
		// takes the remaining space.
		parent.setLayout(gridLayout);

		// top composite in page
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		// finish time text
		GridData finishTimeGridData = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		// Size hints for the header widgets, in pixels.
		finishTimeGridData.heightHint = 18;
		finishTimeGridData.widthHint = 180;

		finishTime = new Text(composite, SWT.NONE);
		finishTime.setLayoutData(finishTimeGridData);
		finishTime.setBackground(fParent.getDisplay().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));
		finishTime.setEditable(false);

		// text counter
		GridData fCountGridData = new GridData(GridData.FILL_HORIZONTAL);
		fCountGridData.heightHint = 20;
		fCountGridData.widthHint = 180;
		fCountComposite = new CountComposite(composite);
		fCountComposite.setLayoutData(fCountGridData);

		// progress bar result
		GridData fProGridData = new GridData(GridData.FILL_HORIZONTAL);
		fProGridData.horizontalAlignment = SWT.FILL;
		fProGridData.heightHint = 18;
		fProGridData.widthHint = 180;

		fProgressBar = new ResultProgressBar(composite);
		fProgressBar.setLayoutData(fProGridData);

		fCComposite = composite;

		// sashform to insert treeviewer and list
		fSashForm = new SashForm(parent, SWT.VERTICAL);
		fSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// treeviewer to show result
		top = new ViewForm(fSashForm, SWT.NONE);
		// An empty composite with a 1x1 EmptyLayout fills the ViewForm's top-left slot, keeping
		// the tree pane's title area minimal.
		Composite empty = new Composite(top, SWT.NONE);
		Layout emptyLayout = new EmptyLayout();
		empty.setLayout(emptyLayout);
		top.setTopLeft(empty);

		resultTree = new TreeViewer(top);

		resultTree.setContentProvider(new ResultTreeContentProvider());
		// ColoringLabelProvider wraps the result label provider to draw the tree labels.
		resultTree.setLabelProvider(new ColoringLabelProvider(
				new ResultTreeLabelProvider()));

		// Level 2 expands the top-level suite items, so their test cases show as soon as they are
		// added.
		resultTree.setAutoExpandLevel(2);
		// createDummyModel assigns the root field and returns it, so the tree input and root start
		// out as one object.
		resultTree.setInput(createDummyModel());
		top.setContent(resultTree.getControl());
		ViewForm bottom = new ViewForm(fSashForm, SWT.NONE);
		CLabel label = new CLabel(bottom, SWT.NONE);
		label.setText(" Failure Trace");
		bottom.setTopLeft(label);

		// Single selection, wrapped text and a vertical scroll bar for long failure messages.
		listFailureTrace = new ListViewer(bottom, SWT.SINGLE | SWT.WRAP
				| SWT.V_SCROLL | SWT.LEFT);
		listFailureTrace.setContentProvider(new ListFailureTraceContentProvider());
		listFailureTrace.setLabelProvider(new ListFailureTraceLabelProvider());
		bottom.setContent(listFailureTrace.getControl());

		// Publishes the tree's selection to the workbench, which the registered context menu and
		// other parts can use.
		getSite().setSelectionProvider(resultTree);
		fParent.setFocus();
	}

	/**
	 * add listeners
	 */
	public void addListener() {
		addResizeListener(fParent);
		addDisposeListener(fParent);
		// A separate UnitTestViewActionDelegate instance handles double clicks on each viewer.
		resultTree.addDoubleClickListener(new UnitTestViewActionDelegate());
		listFailureTrace.addDoubleClickListener(new UnitTestViewActionDelegate());
	}

	/**
	 * apply popup menu for TreeViewer
	 */
	public void createPopupMenu() {
		// The "additions" separator gives contributions registered through registerContextMenu a
		// place to appear in the tree's context menu.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.add(new Separator("additions"));
		popupMenu = menuMgr.createContextMenu(this.resultTree.getTree());
		resultTree.getTree().setMenu(popupMenu);
		getSite().registerContextMenu(menuMgr, resultTree);
	}

	/**
	 * Store data from message delivered and show data on screen.
	 *
	 * @param message
	 */
	public void setData(String message) {

		// get input data
		TreeViewer tv = this.resultTree;

		ResultMessage msg;
		ResultMessageRoot rmRoot = null;

		// Parses the raw string; the branches below dispatch first on task, then on status.
		msg = new ResultMessage(message);

		// List messages are handled whatever isStop and isClear hold.
		if (msg.getTask().equals("list")) {
			if (msg.getStatus().equals("beginListTest")) {
				// Resets counters, widgets and root, and clears isClear so the unit messages that
				// follow are accepted.
				clearPage();
				isClear = 0;
				listStartTime = System.currentTimeMillis();
				list = new StringBuffer();
				this.finishTime.setText("");
				// Beginning of a test suite in list messages
			} else if (msg.getStatus().equals("beginListTestSuite")) {
				// Each suite opens with its name and '>', each case adds its name and ',', and
				// endListTestSuite closes the suite with '.'.
				list.append(msg.getTestSuite()).append('>');
				// list of test cases in a test suite.
			} else if (msg.getStatus().equals("listTestCase")) {
				list.append(msg.getTestCase()).append(',');
				// Token of end of test suite.
			} else if (msg.getStatus().equals("endListTestSuite")) {
				list.append('.');
				// End of list messages
			} else if (msg.getStatus().equals("endListTest")) {
				this.projectName = msg.getProject();
				UnitTestView.isRun = 1;

				// Create ResultMessageRoot
				String testSuites[] = list.toString().split("\\.");
				String testSuite = null;

				for (int i = 0; i < testSuites.length; i++) {
					if (testSuites[i].indexOf(",") > -1) {
						testSuite = testSuites[i].substring(0, testSuites[i]
								.indexOf(">"));
						String testMethods[] = testSuites[i]
								.substring(testSuites[i].indexOf(">") + 1)
								.split(",");
						// The suite node is built from a list-task message string that carries the
						// suite name.
						rmRoot = new ResultMessageRoot("list||||||" + testSuite);
						for (int j = 0; j < testMethods.length; j++) {
							rmRoot.addChild(new ResultMessage(testSuite,
									testMethods[j], String.valueOf(j)));
						}
						this.root.addChild(rmRoot);
						// The maximum accumulates over suites, e.g. 2 cases plus 3 cases gives 5
						// for the progress bar and the total counter.
						this.fPBMax += testMethods.length;
						this.setfPBMax(this.fPBMax);
						this.fProgressBar.setMaximum(this.fPBMax);
						this.fCountComposite.setTotal(this.fPBMax);
					}
				}

				this.fCountComposite.setRunText(this.fPBCount);
				// Sets the tree's vertical scroll bar maximum to the total number of cases.
				tv.getTree().getVerticalBar().setMaximum(this.fPBMax);
				tv.expandAll();

				// Clear list
				list = null;
				listEndTime = System.currentTimeMillis();
			}
		} else if (msg.getTask().equals("unit") && isStop == 0 && isClear == 0) {
			if (msg.getStatus().equals("beginRunner")) {
				this.projectName = msg.getProject();
				// Start time of a runner
				unitStartTime = System.currentTimeMillis();
				// Brings this view to the front when a run starts.
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				page.bringToTop(page.findView(UnitTestView.ID));
				this.finishTime.setText("");
				// Resets the position indexes that the selection and scroll-lock code below uses
				// for the new run.
				suiteCnt = 0;
				testCaseCnt = -1;
				((ActionContributionItem) getViewSite().getActionBars()
						.getToolBarManager()
						.find("com.sybebex.test.unit.view.action.stopAction"))
						.getAction().setEnabled(true);
				// End of a runner
			} else if (msg.getStatus().equals("endRunner")) {
				// totalTime holds the summed case times in milliseconds, taken from success, error
				// and fail messages.
				this.finishTime.setText(getFinishTimeFormat(totalTime));
				IToolBarManager itm = getViewSite().getActionBars()
						.getToolBarManager();
				((ActionContributionItem) itm
						.find("com.sybebex.test.unit.view.action.rerunFailMenu"))
						.getAction().setEnabled(true);
				((ActionContributionItem) itm
						.find("com.sybebex.test.unit.view.action.rerunMenu"))
						.getAction().setEnabled(true);
				((ActionContributionItem) itm
						.find("com.sybebex.test.unit.view.action.stopAction"))
						.getAction().setEnabled(false);
				((ActionContributionItem) itm
						.find("com.sybebex.test.unit.view.action.exportAction"))
						.getAction().setEnabled(true);

				// Marks the run as finished.
				isRun = 2;
				isClear = 0;
				// Setting root as input again rebuilds the tree from the finished model, and
				// expandAll then opens every node.
				tv.setInput(root);
				
				tv.expandAll();
				// set active window
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				page.bringToTop(page.findView(UnitTestView.ID));
				System.gc();
				
				unitEndTime = System.currentTimeMillis();
				// Whole seconds by integer division, e.g. 2500 ms becomes "2 sec".
				setStatusLine("list time: " + ((listEndTime - listStartTime) / 1000) + " sec, unit time: "+ ((unitEndTime - unitStartTime) / 1000) + " sec");
				// End of a test suite
			} else if (msg.getStatus().equals("endTestSuite")) {
				// Moves selection tracking to the next suite row; the case index restarts at -1.
				suiteCnt++;
				testCaseCnt = -1;
				int i = 0, j = 0;
				int testSuiteTime = 0; // Total execution time of a test suite
				String testSuiteStatus = ""; // Total result status of a test suite
				ResultMessage[] rm = null;

				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				
				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						rm = suit.getChildren();
						// A suite whose setup or teardown failed carries that marker as its test
						// case name; its file is then copied to every child, and time and status
						// are not aggregated.
						if (suit.getTestCase().equals("SetUpBeforeTestSuite")
								|| suit.getTestCase().equals(
										"TearDownAfterTestSuite")) {
							for (j = 0; j < rm.length; j++) {
								rm[j].setFile(suit.getFile());
							}
						} else {
							// Sums the child times and folds the child statuses. For example,
							// success, fail, success, error moves the running value "" to success,
							// fail, fail, then error; once error is reached, it stays error. Child
							// times "12", "" and "30" give 42.
							for (j = 0; j < rm.length; j++) {
								if (!rm[j].getProcessedTime().equals("")) {
									testSuiteTime += Integer.parseInt(rm[j]
											.getProcessedTime());
								}
								if (testSuiteStatus.equals("")) {
									testSuiteStatus = rm[j].getStatus();
								} else if (testSuiteStatus.equals("success")) {
									testSuiteStatus = rm[j].getStatus();
								} else if (testSuiteStatus.equals("fail")
										&& !rm[j].getStatus().equals("success")) {
									testSuiteStatus = rm[j].getStatus();
								}
							}
							suit.setProcessedTime(String.valueOf(testSuiteTime));
							suit.setStatus(testSuiteStatus);
						}
						// Only the first suite with a matching name is updated.
						break;
					}
				}
				// Fail SetUpBeforeTestSuite
			} else if (msg.getStatus().equals("failSetUpBeforeTestSuite")) {
				int i = 0;
				int testSuiteTime = 0; // Total execution time of a test suite

				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						if (suit.getProcessedTime().equals("")) {
							suit.setProcessedTime(String.valueOf(testSuiteTime));
						}
						suit.setStatus("error");
						suit.setRaisedException(msg.getRaisedException());
						suit.setFile(msg.getFile());
						suit.setTestCase("SetUpBeforeTestSuite");
						fPBError++;
						this.fCountComposite.setErrorText(fPBError);
						break;
					}
				}
				
				// Fail TearDownAfterTestSuite
			} else if (msg.getStatus().equals("failTearDownAfterTestSuite")) {
				int i = 0;
				int testSuiteTime = 0; // Total execution time of a test suite

				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						if (suit.getProcessedTime().equals("")) {
							suit.setProcessedTime(String.valueOf(testSuiteTime));
						}
						suit.setStatus("error");
						suit.setRaisedException(msg.getRaisedException());
						suit.setFile(msg.getFile());
						suit.setTestCase("TearDownAfterTestSuite");
						fPBError++;
						this.fCountComposite.setErrorText(fPBError);
						break;
					}
				}
			} else if (msg.getStatus().equals("endTestCase")) {
				testCaseCnt++;
				fPBCount++;
				switch (this.testCaseStatus) {
				case TESTCASE_STATUS_SUCCESS:
					fPBSuccess++;
					this.fCountComposite.setSuccessText(fPBSuccess);
					this.fCountComposite.setRunText(fPBCount);
					this.fProgressBar.reset(false, false, fPBCount, fPBMax);
					if (this.fPBFailure > 0) {
						this.fProgressBar.refresh(true);
					}
					break;
				case TESTCASE_STATUS_FAIL:
					fPBFailure++;
					this.fCountComposite.setFailText(fPBFailure);
					this.fCountComposite.setRunText(fPBCount);
					this.fProgressBar.reset(true, false, fPBCount, fPBMax);
					break;
				case TESTCASE_STATUS_ERROR:
					fPBError++;
					this.fCountComposite.setErrorText(fPBError);
					this.fCountComposite.setRunText(fPBCount);
					this.fProgressBar.reset(true, false, fPBCount, fPBMax);
					break;
				}
				// Per-case state returns to its start values so the next case begins as success.
				this.statusCntPerTestCase = 0;
				this.testCaseStatus = TESTCASE_STATUS_SUCCESS;
			} else if (msg.getStatus().equals("success")) {
				this.statusCntPerTestCase++;
				// A file path containing ".." has its first two characters dropped and is resolved
				// inside the project named by projectName. If that project is missing, the message
				// keeps its original file.
				try {
					if (msg.getFile().indexOf("..") > -1) {
						msg.setFile(ResourcesPlugin.getWorkspace().getRoot()
								.getProject(projectName).getFile(
										new Path(msg.getFile().substring(2)))
								.getLocation().toString());
					}
				} catch (Exception e) {
					e.getMessage();
					System.out.println("File not found in selected project");
				}
				int i = 0, j = 0;

				// Finds the suite by name and sets it to success only if it has no status yet. The
				// first child with the same case name and no status yet is replaced by this
				// message, so duplicate names fill up in list order.
				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				ResultMessage[] rm = null;

				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						if (suit.getStatus().equals("")) {
							suit.setStatus("success");
						}
						rm = suit.getChildren();
						for (j = 0; j < rm.length; j++) {
							if (rm[j].getTestCase()
									.equals(msg.getTestCase())
									&& rm[j].getStatus().equals("")) {
								suit.changeChildren(rm[j], msg);
								break;
							}
						}
						totalTime += msg.getProcessedTime().equals("") ? 0
								: Integer.parseInt(msg.getProcessedTime());
						break;
					}
				}
				// Kept in arrival order together with the error and fail messages.
				this.statusList.add(msg);
			} else if (msg.getStatus().equals("error")) {
				this.statusCntPerTestCase++;
				try {
					if (msg.getFile().indexOf("..") > -1) {
						msg.setFile(ResourcesPlugin.getWorkspace().getRoot()
								.getProject(projectName).getFile(
										new Path(msg.getFile().substring(2)))
								.getLocation().toString());
					}
				} catch (Exception e) {
					e.getMessage();
					System.out.println("File not found in selected project");
				}
				// For an error whose etc field is "TD", the current case's pending status is
				// counted now, as endTestCase would count it. This does not advance fPBCount or
				// the indexes, and testCaseStatus is not reset before it becomes error.
				if (msg.getEtc().equals("TD")) {
					switch (this.testCaseStatus) {
					case TESTCASE_STATUS_SUCCESS:
						fPBSuccess++;
						this.fCountComposite.setSuccessText(fPBSuccess);
						this.fCountComposite.setRunText(fPBCount);
						this.fProgressBar.reset(false, false, fPBCount, fPBMax);
						if (this.fPBFailure > 0) {
							this.fProgressBar.refresh(true);
						}
						break;
					case TESTCASE_STATUS_FAIL:
						fPBFailure++;
						this.fCountComposite.setFailText(fPBFailure);
						this.fCountComposite.setRunText(fPBCount);
						this.fProgressBar.reset(true, false, fPBCount, fPBMax);
						break;
					case TESTCASE_STATUS_ERROR:
						fPBError++;
						this.fCountComposite.setErrorText(fPBError);
						this.fCountComposite.setRunText(fPBCount);
						this.fProgressBar.reset(true, false, fPBCount, fPBMax);
						break;
					}
				}
				this.testCaseStatus = TESTCASE_STATUS_ERROR;
				int i = 0, j = 0;

				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				ResultMessage[] rm = null;

				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						// Error always overrides the suite status. The first child with the same
						// case name is replaced whatever its status, and the message is added to
						// the failure trace.
						suit.setStatus("error");
						rm = suit.getChildren();
						for (j = 0; j < rm.length; j++) {
							if (rm[j].getTestCase().equals(
									msg.getTestCase())) {
								suit.changeChildren(rm[j], msg);
								break;
							}
						}
						this.listFailureTrace.add(msg);
						totalTime += msg.getProcessedTime().equals("") ? 0
								: Integer.parseInt(msg.getProcessedTime());
						break;
					}
				}
				this.statusList.add(msg);
			} else if (msg.getStatus().equals("fail")) {
				this.statusCntPerTestCase++;
				try {
					if (msg.getFile().indexOf("..") > -1) {
						msg.setFile(ResourcesPlugin.getWorkspace().getRoot()
								.getProject(projectName).getFile(
										new Path(msg.getFile().substring(2)))
								.getLocation().toString());
					}
				} catch (Exception e) {
					e.getMessage();
					System.out.println("File not found in selected project");
				}

				this.testCaseStatus = TESTCASE_STATUS_FAIL;
				int i = 0, j = 0;

				Object[] suits = root.getChildrenObject();
				ResultMessageRoot suit = null;

				ResultMessage[] rm = null;

				for (i = 0; i < suits.length; i++) {
					suit = (ResultMessageRoot) suits[i];
					if (suit.getTestSuite().equals(msg.getTestSuite())) {
						// Fail never downgrades a suite already marked error.
						if (!suit.getStatus().equals("error")) {
							suit.setStatus("fail");
						}
						rm = suit.getChildren();
						// Replaces the first same-named child that is not already fail, so a
						// second fail for a repeated case name lands on the next child.
						for (j = 0; j < rm.length; j++) {
							if (rm[j].getTestCase().equals(
									msg.getTestCase())
									&& !rm[j].getStatus().equals("fail")) {
								suit.changeChildren(rm[j], msg);
								break;
							}
						}
						this.listFailureTrace.add(msg);
						totalTime += msg.getProcessedTime().equals("") ? 0
								: Integer.parseInt(msg.getProcessedTime());
						break;
					}
				}
				this.statusList.add(msg);
			}
			
			// Refreshes the structure under root without updating existing labels.
			tv.refresh(root, false);
			// scroll lock
			if (scrollLockChecked) {
				Tree tree = tv.getTree();
				int nResultViewTreeItemCount = this.fPBCount;
				if (nResultViewTreeItemCount > 0
						&& nResultViewTreeItemCount != nOldResultTreeViewItemCount) {
					tree.showItem(tree.getItem(suiteCnt).getItem(testCaseCnt));
				}
				nOldResultTreeViewItemCount = nResultViewTreeItemCount;
			} else {
				// select the tree item of the current test case
				Tree tree = tv.getTree();
				TreeItem[] suiteItems = tree.getItems();
				if (testCaseCnt >= 0 && suiteCnt < suiteItems.length
						&& testCaseCnt < suiteItems[suiteCnt].getItemCount()) {
					tree.setSelection(suiteItems[suiteCnt].getItems()[testCaseCnt]);
				}
			}
		} else if (isStop == 1) {
			// After a stop, incoming messages only refresh the tree and update the finish time.
			tv.refresh(root, false);
			this.finishTime.setText(getFinishTimeFormat(totalTime));
		}
	}

	/**
	 * Clear page that should be blank again.
	 */
	public void clearPage() {
		// Reset the old count
		nOldResultTreeViewItemCount = 0;

		// suiteCnt, testCaseCnt and testCaseStatus are not reset here; beginRunner and endTestCase
		// reset them.
		isRun = 0;
		isStop = 0;

		// Reset the data
		root = null;
		// A fresh root becomes the tree input, so all suites from the previous run disappear.
		root = new ResultMessageRoot("");
		fPBCount = 0;
		fPBMax = 0;
		fPBFailure = 0;
		fPBError = 0;
		fPBSuccess = 0;
		totalTime = 0;
		listStartTime = 0;
		listEndTime = 0;
		unitStartTime = 0;
		unitEndTime = 0;

		this.resultTree.setInput(root);
		this.resultTree.refresh();

		// Removes the failure trace entries from the SWT list before refreshing the viewer.
		this.listFailureTrace.getList().removeAll();
		this.listFailureTrace.refresh();
		
		//Status list data
		statusList = null;
		statusList = new ArrayList<ResultMessage>();

		this.finishTime.setText("");
		this.finishTime.update();

		this.fCountComposite.reset();
		this.fCountComposite.update();

		this.fProgressBar.reset();
		this.fProgressBar.update();
		
		// Clears the list and unit times shown in the status line.
		setStatusLine("");

		System.gc();
	}

	/**
	 * get the finish time format
	 *
	 * @param time
	 * @return String
	 */
	public String getFinishTimeFormat(int time) {
		return getTimeFormat(time, "Completed in ", " seconds.");
	}
	/**
	 * get the time format in seconds
	 *
	 * @param time
	 * @return String
	 */
	public String getTimeFormat(int time) {
		return getTimeFormat(time, "", " sec");
	}
	/**
	 * get the given format
	 *
	 * @param time
	 * @param message1
	 * @param message2
	 * @return
	 */
	public String getTimeFormat(int time, String message1, String message2){
		// Formats milliseconds as seconds with exactly three decimals and locale grouping. For
		// example, 12345 becomes "12.345" and 500 becomes "0.500"; getFinishTimeFormat(12345)
		// gives "Completed in 12.345 seconds." under an English locale.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(true);
		format.setMinimumFractionDigits(3);
		format.setMaximumFractionDigits(3);
		format.setMinimumIntegerDigits(1);

		String projectTime = format.format(time / 1000.0);

		// The prefix and suffix become part of a MessageFormat pattern, so quotes or braces in
		// them are interpreted as pattern syntax.
		return MessageFormat.format(message1 + "{0}" + message2, new String[] {projectTime});
	}

	/**
	 * Return test failure trace list
	 * @return
	 */
	public ListViewer getListFailureTrace() {
		// Exposes the failure trace viewer, which setData fills with error and fail messages.
		return listFailureTrace;
	}

	/**
	 * Set test failure trace list
	 * @param listFailureTrace
	 */
	public void setListFailureTrace(ListViewer listFailureTrace) {
		// Replaces the viewer that setData, clearPage and disposeComposite use.
		this.listFailureTrace = listFailureTrace;
	}

	public Text getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Text finishTime) {
		this.finishTime = finishTime;
	}

	public TreeViewer getResultTree() {
		return resultTree;
	}

	public void setResultTree(TreeViewer resultTree) {
		this.resultTree = resultTree;
	}

	public CountComposite getfCountComposite() {
		return fCountComposite;
	}

	public void setfCountComposite(CountComposite fCountComposite) {
		this.fCountComposite = fCountComposite;
	}

	public ResultProgressBar getfProgressBar() {
		return fProgressBar;
	}

	public void setfProgressBar(ResultProgressBar fProgressBar) {
		this.fProgressBar = fProgressBar;
	}

	public ResultMessageRoot getRoot() {
		return root;
	}

	public void setRoot(ResultMessageRoot root) {
		this.root = root;
	}

	public int getfPBCount() {
		return fPBCount;
	}

	public void setfPBCount(int fPBCount) {
		this.fPBCount = fPBCount;
	}

	public int getfPBMax() {
		return fPBMax;
	}

	public void setfPBMax(int fPBMax) {
		this.fPBMax = fPBMax;
	}

	public int getfPBFailure() {
		return fPBFailure;
	}

	public void setfPBFailure(int fPBFailure) {
		this.fPBFailure = fPBFailure;
	}

	public int getfPBError() {
		return fPBError;
	}

	public void setfPBError(int fPBError) {
		this.fPBError = fPBError;
	}

	public int getfPBSuccess() {
		return fPBSuccess;
	}

	public void setfPBSuccess(int fPBSuccess) {
		this.fPBSuccess = fPBSuccess;
	}

	private void addResizeListener(Composite parent) {
		// Every resize re-evaluates the sash orientation.
		parent.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				computeOrientation();
			}
		});
	}

	private void addDisposeListener(Composite parent) {
		// When the parent is disposed, the header widgets and both viewer controls are disposed
		// too.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposeComposite();
			}
		});
	}

	/**
	 * dispose composite
	 */
	private void disposeComposite() {
		finishTime.dispose();
		fCountComposite.dispose();
		fProgressBar.dispose();
		resultTree.getTree().dispose();
		listFailureTrace.getList().dispose();
		System.gc();
	}

	/**
	 * choose the sash orientation from the setting or the parent's size
	 */
	void computeOrientation() {
		// A fixed orientation setting is applied directly. In automatic mode, the sash is
		// horizontal when the parent is wider than tall, e.g. 800x300, and vertical otherwise. A
		// zero width or height leaves the orientation unchanged.
		if (fOrientation != VIEW_ORIENTATION_AUTOMATIC) {
			fCurrentOrientation = fOrientation;
			setOrientation(fCurrentOrientation);
		} else {
			Point size = fParent.getSize();
			if (size.x != 0 && size.y != 0) {
				if (size.x > size.y)
					setOrientation(UnitTestView.VIEW_ORIENTATION_HORIZONTAL);
				else
					setOrientation(UnitTestView.VIEW_ORIENTATION_VERTICAL);
			}
		}
	}

	/**
	 * apply the given orientation to the sash form
	 * @param orientation
	 */
	private void setOrientation(int orientation) {
		// Does nothing before the sash exists or after it is disposed.
		if ((fSashForm == null) || fSashForm.isDisposed())
			return;
		boolean horizontal = orientation == VIEW_ORIENTATION_HORIZONTAL;
		fSashForm.setOrientation(horizontal ? SWT.HORIZONTAL : SWT.VERTICAL);
		fCurrentOrientation = orientation;
		// Re-lays out the parent so the new sash direction takes effect.
		fParent.layout();
	}

	/**
	 * Two counter columns for a horizontal layout, one otherwise.
	 */
	private void setCounterColumns(GridLayout layout) {
		if (fCurrentOrientation == VIEW_ORIENTATION_HORIZONTAL)
			layout.numColumns = 2;
		else
			layout.numColumns = 1;
	}

	/**
	 * for internal use only
	 *
	 * @return
	 */
	public static int getProgressBarLAF() {
		// SWT.SMOOTH on every platform except win32, which gets SWT.NONE.
		if (!SWT.getPlatform().equals("win32")) {
			return SWT.SMOOTH;
		}
		return SWT.NONE;
	}

	/**
	 * Class empty layout
	 *
	 */
	public class EmptyLayout extends Layout {

		/**
		 * Always reports a 1x1 size and never positions children.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint,
				boolean flushCache) {
			return new Point(1, 1);
		}

		protected void layout(Composite composite, boolean flushCache) {
		}

	}

	/**
	 * Filter that accepts only folders
	 */

	public class AllowOnlyFoldersFilter extends ViewerFilter {
		/**
		 * Elements must be java.io.File instances, since each one is cast before isDirectory is
		 * checked.
		 */
		public boolean select(Viewer viewer, Object parent, Object element) // for File elements
		{
			return ((File) element).isDirectory();
		}
	}

	public void displayMessage(ResultMessage resultMessage) {
	}

	/**
	 * Create the empty root model of the tree.
	 *
	 * @return
	 */
	private ResultMessage createDummyModel() {
		// Assigns the field as well as returning it, so setData's list phase adds suites to the
		// tree's input.
		root = new ResultMessageRoot("");
		return root;
	}

	public void setStatusLine(String message) {
		// Writes the message to this view's status line; an empty string clears it.
		IActionBars bars = getViewSite().getActionBars();
		bars.getStatusLineManager().setMessage(message);
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public static String getLaunchType() {
		return launchType;
	}

	public static void setLaunchType(String launchType) {
		UnitTestView.launchType = launchType;
	}

	public static String getLaunchMode() {
		return launchMode;
	}

	public static void setLaunchMode(String launchMode) {
		UnitTestView.launchMode = launchMode;
	}

	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * set total run time
	 *
	 * @param totalTime
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * whether scroll lock is checked
	 *
	 * @return
	 */
	public static boolean isScrollLockChecked() {
		return UnitTestView.scrollLockChecked;
	}

	/**
	 * set scroll lock
	 *
	 * @param scrollLockChecked
	 */
	public static void setScrollLockChecked(boolean scrollLockChecked) {
		// Static, so the scroll-lock state is shared by every instance and read by setData on each
		// message.
		UnitTestView.scrollLockChecked = scrollLockChecked;
	}

	/**
	 * setData appends each success, error and fail message to the list passed here.
	 */
	public void setStatusList(ArrayList statusList) {
		this.statusList = statusList;
	}

	public ArrayList getStatusList() {
		return this.statusList;
	}
}
