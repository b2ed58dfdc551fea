/*
 * Drives the result view the way the test runner would, by feeding pipe-separated messages to
 * UnitTestView.setData, then reading back the tree, counters, failure trace and toolbar state.
 * Before each test the view is shown, a delegate is bound to it and every launch is removed. The
 * helpers liveRun, oneCaseRunBegins and oneSuccessfulCase build message sequences. Their "list"
 * messages lay out suites and cases first, and their "unit" messages report results between
 * beginRunner and endRunner. tree() and counters() flatten the view to strings, so one assertion
 * checks a whole state.
 */
package com.sybebex.unit.internal.ui.view.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Before;
import org.junit.Test;

import com.sybebex.unit.test.TestSupport;

/** The Unit Test Results view fed by the test runner, and its actions. */
public class ResultViewTest {
	/**
	 * Name of the workspace project that the runner messages carry; rerun writes its ini file into
	 * this project.
	 */
	private static final String PROJECT = "ViewTest";
	private UnitTestView view;
	private UnitTestViewActionDelegate delegate;
	private IProject project;
	/**
	 * Absolute location of the sample's Calculator.cpp; result messages carry it as their file
	 * field, so opening a failure reaches a real file.
	 */
	private String calculator;

	@Before
	public void openView() throws Exception {
		project = TestSupport.testProject(PROJECT);
		calculator = TestSupport.sample().getFile("src/Calculator.cpp").getLocation().toString();
		view = (UnitTestView) TestSupport.page().showView(UnitTestView.ID);
		delegate = new UnitTestViewActionDelegate();
		delegate.init(view);
		// Removes every registered launch, so liveLaunch and isAlreadyLaunched see only the
		// launches made by the current test.
		DebugPlugin.getDefault().getLaunchManager().removeLaunches(DebugPlugin.getDefault().getLaunchManager().getLaunches());
	}

	/**
	 * Hands each message to the view in order, so the order of the arguments is the order of
	 * events.
	 */
	private void feed(String... messages) {
		for (String m : messages)
			view.setData(m);
	}

	/** Two suites: SuiteA with a success and a failure, SuiteB with an error. */
	private void liveRun() {
		// In a unit message the fields after the project are file, line, time in milliseconds,
		// suite, case and message. TestAdd therefore takes 15 ms, TestMultiply 25 and TestReset
		// 40, which gives SuiteA 15 + 25 = 40 and the run 80.
		feed("list|beginListTest", "list|beginListTestSuite|||||SuiteA", "list|listTestCase|||||SuiteA|TestAdd",
				"list|listTestCase|||||SuiteA|TestMultiply", "list|endListTestSuite|||||SuiteA",
				"list|beginListTestSuite|||||SuiteB", "list|listTestCase|||||SuiteB|TestReset",
				"list|endListTestSuite|||||SuiteB", "list|endListTest|" + PROJECT,
				"unit|beginRunner|" + PROJECT,
				"unit|success|" + PROJECT + "|" + calculator + "|17|15|SuiteA|TestAdd",
				"unit|endTestCase|" + PROJECT + "||||SuiteA|TestAdd",
				"unit|fail|" + PROJECT + "|" + calculator + "|24|25|SuiteA|TestMultiply|expected 6 but was 5",
				"unit|endTestCase|" + PROJECT + "||||SuiteA|TestMultiply",
				"unit|endTestSuite|" + PROJECT + "||||SuiteA",
				"unit|error|" + PROJECT + "|" + calculator + "|40|40|SuiteB|TestReset|segmentation fault",
				"unit|endTestCase|" + PROJECT + "||||SuiteB|TestReset",
				"unit|endTestSuite|" + PROJECT + "||||SuiteB", "unit|endRunner|" + PROJECT);
	}

	/** The messages up to the start of a run of one suite with one case. */
	private void oneCaseRunBegins() {
		// Stops right after beginRunner and leaves the case open, so a test can act in the middle
		// of a run.
		feed("list|beginListTest", "list|beginListTestSuite|||||SuiteA", "list|listTestCase|||||SuiteA|TestAdd",
				"list|endListTestSuite|||||SuiteA", "list|endListTest|" + PROJECT, "unit|beginRunner|" + PROJECT);
	}

	/** One suite whose one case succeeds; extra messages come before the case ends. */
	private void oneSuccessfulCase(String... extra) {
		oneCaseRunBegins();
		feed("unit|success|" + PROJECT + "|" + calculator + "|17|15|SuiteA|TestAdd");
		// The extra messages arrive after the success but before endTestCase, so they are reported
		// against the case that just passed.
		feed(extra);
		feed("unit|endTestCase|" + PROJECT, "unit|endTestSuite|" + PROJECT + "||||SuiteA", "unit|endRunner|" + PROJECT);
	}

	/**
	 * Flattens the tree to "Suite=status Case=status ..." in display order. Only tree items that
	 * exist are read, which is why tests expand the tree after changing the filter.
	 */
	private String tree() {
		StringBuilder b = new StringBuilder();
		for (TreeItem suite : view.getResultTree().getTree().getItems()) {
			ResultMessageRoot r = (ResultMessageRoot) suite.getData();
			b.append(r.getTestSuite()).append('=').append(r.getStatus()).append(' ');
			for (TreeItem c : suite.getItems()) {
				ResultMessage m = (ResultMessage) c.getData();
				b.append(m.getTestCase()).append('=').append(m.getStatus()).append(' ');
			}
		}
		return b.toString().trim();
	}

	/**
	 * Reads the four counter labels in the order runs, success, error, fail, so "3/3 1 1 1" means
	 * three of three cases ran, with one of each outcome.
	 */
	private String counters() {
		CountComposite c = view.getfCountComposite();
		return c.getRuns().getText() + " " + c.getSuccess().getText() + " " + c.getError().getText() + " "
				+ c.getFail().getText();
	}

	@Test
	public void liveRunFillsTreeCountersTraceAndTime() {
		liveRun();
		// SuiteA shows fail from TestMultiply even though TestAdd passed.
		assertEquals("SuiteA=fail TestAdd=success TestMultiply=fail SuiteB=error TestReset=error", tree());
		ResultMessageRoot suiteA = (ResultMessageRoot) view.getRoot().getChildren()[0];
		assertEquals("40", suiteA.getProcessedTime());
		// The 15 ms time field is shown in seconds with three decimals.
		assertEquals("TestAdd (0.015 s)", view.getResultTree().getTree().getItems()[0].getItems()[0].getText());
		assertEquals("3/3 1 1 1", counters());
		// The failure and the error each add one trace entry; the success adds none.
		assertEquals(2, view.getListFailureTrace().getList().getItemCount());
		assertTrue(view.getListFailureTrace().getList().getItem(0).contains("expected 6 but was 5"));
		// 15 + 25 + 40 ms = 80 ms, printed as 0.080 seconds.
		assertEquals("Completed in 0.080 seconds.", view.getFinishTime().getText());
	}

	@Test
	public void liveRunWithScrollLockReachesItsEnd() {
		// Scroll lock is switched back off in finally, so it is off again even if the run throws.
		press("scrollLockAction");
		try {
			liveRun();
		} finally {
			press("scrollLockAction");
		}
		assertEquals("3/3 1 1 1", counters());
		assertEquals("Completed in 0.080 seconds.", view.getFinishTime().getText());
	}

	/** Presses a button of the view's toolbar as a user would; a button that is off does nothing. */
	private void press(String id) {
		// The data of each ToolItem is its contribution item, so the item is matched by identity
		// against the one found by id.
		ToolBarManager toolbar = (ToolBarManager) view.getViewSite().getActionBars().getToolBarManager();
		for (ToolItem item : toolbar.getControl().getItems())
			if (item.getData() == toolbar.find("com.sybebex.test.unit.view.action." + id)) {
				assertTrue(id + " is on", item.getEnabled());
				// A check-style tool item flips its selection before notifying listeners, so the
				// selection is flipped first to mimic a real click.
				item.setSelection(!item.getSelection());
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail(id);
	}

	/**
	 * Reads the enabled state from the action behind the contribution item, not from the SWT
	 * widget.
	 */
	private boolean on(String id) {
		return ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager()
				.find("com.sybebex.test.unit.view.action." + id)).getAction().isEnabled();
	}

	@Test
	public void nextPreviousFailureAndShowFailuresOnly() {
		liveRun();
		// With nothing selected, next failure starts from the top and lands on the first failed
		// case.
		view.getResultTree().getTree().deselectAll();
		delegate.run(action("nextFailAction"));
		assertEquals("TestMultiply", selected().getTestCase());
		delegate.run(action("nextFailAction"));
		assertEquals("TestReset", selected().getTestCase());
		delegate.run(action("preFailAction"));
		assertEquals("TestMultiply", selected().getTestCase());

		Action showFail = action("showFailAction");
		showFail.setChecked(true);
		// Checking show-failures-only hides the successful TestAdd; expanding afterwards creates
		// the case rows that tree() reads.
		delegate.run(showFail);
		view.getResultTree().expandAll();
		assertEquals("SuiteA=fail TestMultiply=fail SuiteB=error TestReset=error", tree());
		showFail.setChecked(false);
		delegate.run(showFail);
		assertEquals(3, view.getfPBCount());

		ResultMessage failed = ((ResultMessageRoot) view.getRoot().getChildren()[0]).getChildren()[1];
		view.getResultTree().collapseAll();
		// Selecting with reveal set to true must expand the collapsed suite, so the failed case
		// becomes the selection.
		view.getResultTree().setSelection(new StructuredSelection(failed), true);
		assertEquals(failed, selected());

		// The filter is toggled on and off over the emptied view before a new run is fed.
		delegate.run(action("clearAction"));
		showFail.setChecked(true);
		delegate.run(showFail);
		showFail.setChecked(false);
		delegate.run(showFail);
		// a suite ends before its second case reports, so the suite keeps no status of its own
		feed("list|beginListTest", "list|beginListTestSuite|||||SuiteA", "list|listTestCase|||||SuiteA|TestAdd",
				"list|listTestCase|||||SuiteA|TestMultiply", "list|endListTestSuite|||||SuiteA",
				"list|endListTest|" + PROJECT, "unit|beginRunner|" + PROJECT,
				"unit|fail|" + PROJECT + "|" + calculator + "|24|25|SuiteA|TestAdd|expected 6 but was 5",
				"unit|endTestCase|" + PROJECT, "unit|endTestSuite|" + PROJECT + "||||SuiteA", "unit|endRunner|" + PROJECT);
		showFail.setChecked(true);
		delegate.run(showFail);
		view.getResultTree().expandAll();
		// The suite's status is empty while its only reported case shows fail.
		assertEquals("SuiteA= TestAdd=fail", tree());
		showFail.setChecked(false);
		delegate.run(showFail);
	}

	private ResultMessage selected() {
		return (ResultMessage) ((StructuredSelection) view.getResultTree().getSelection()).getFirstElement();
	}

	/**
	 * JFace's Action is abstract, hence the empty subclass. The delegate receives an action that
	 * carries only the id, with the same prefix as on the toolbar.
	 */
	private Action action(String id) {
		Action a = new Action() {
		};
		a.setId("com.sybebex.test.unit.view.action." + id);
		return a;
	}

	@Test
	public void exportedRunImportsBackIntoTheSameTree() throws Exception {
		liveRun();
		String before = tree();
		// createTempFile creates the file; deleting it leaves a unique path that is free for
		// exportWithDOM to write.
		File file = File.createTempFile("result", ".xml");
		file.delete();
		delegate.exportWithDOM(file);
		// Emptying the view first shows that the tree, counters, project name and trace checked
		// below all come from the parsed file.
		view.clearPage();
		assertEquals("", tree());
		SAXParserFactory.newInstance().newSAXParser().parse(file, new ResultXMLSAXHandler());
		assertEquals(before, tree());
		assertEquals("3/3 1 1 1", counters());
		assertEquals(PROJECT, view.getProjectName());
		assertEquals(2, view.getListFailureTrace().getList().getItemCount());

		// a case of more than 1000 seconds is written with a grouping separator
		oneCaseRunBegins();
		// 1234567 ms puts the case past 1000 seconds.
		feed("unit|success|" + PROJECT + "|" + calculator + "|17|1234567|SuiteA|TestAdd", "unit|endTestCase|" + PROJECT,
				"unit|endTestSuite|" + PROJECT + "||||SuiteA", "unit|endRunner|" + PROJECT);
		file.delete();
		delegate.exportWithDOM(file);
		view.clearPage();
		SAXParserFactory.newInstance().newSAXParser().parse(file, new ResultXMLSAXHandler());
		assertEquals("SuiteA=success TestAdd=success", tree());
		// After import the suite time reads back as the same milliseconds in decimal form.
		assertEquals("1234567.0", ((ResultMessageRoot) view.getRoot().getChildren()[0]).getProcessedTime());
		assertEquals("1/1 1 0 0", counters());
	}

	@Test
	public void failureOpensTheFileAtItsLineAndEntryWithoutLineAtItsMethod() throws Exception {
		liveRun();
		TreeItem failed = view.getResultTree().getTree().getItems()[0].getItems()[1];
		view.getResultTree().getTree().setSelection(failed);
		Event doubleClick = new Event();
		doubleClick.item = failed;
		// A DefaultSelection event with the item set stands for a double-click on that row.
		view.getResultTree().getTree().notifyListeners(SWT.DefaultSelection, doubleClick);
		assertEquals("Calculator.cpp", TestSupport.page().getActiveEditor().getTitle());
		assertEquals(23, line(TestSupport.page().getActiveEditor()));

		// "void CalcTest::TestAdd()" is the third line of this file, index 2.
		TestSupport.write(project.getFile("src/CalcTest.cpp"), "#include \"CalcTest.h\"\n\nvoid CalcTest::TestAdd()\n{\n}\n");
		// The line field is empty and the time is 0, so the editor must locate the TestAdd method
		// by name.
		ResultMessage noLine = new ResultMessage("unit|fail|" + PROJECT + "|"
				+ project.getFile("src/CalcTest.cpp").getLocation() + "||0|CalcTest|TestAdd|x");
		delegate.openEditor(noLine);
		IEditorPart editor = TestSupport.page().getActiveEditor();
		assertEquals("CalcTest.cpp", editor.getTitle());
		assertEquals(2, line(editor));
	}

	private int line(IEditorPart editor) {
		return ((ITextSelection) ((ITextEditor) editor).getSelectionProvider().getSelection()).getStartLine();
	}

	@Test
	public void rerunWritesTheIniAndLaunchesStopSendsTheKeyClearEmpties() throws Exception {
		Launch stuck = new Launch(null, "run", null);
		stuck.setAttribute("com.sybebex.launch.BADA_LAUNCH_TYPE", "Target");
		DebugPlugin.getDefault().getLaunchManager().addLaunch(stuck);
		// isAlreadyLaunched is expected to return false while this launch, marked with the rerun
		// type attribute, is registered. It is removed at once, so it cannot count as live later.
		assertFalse("a launch that stays live ends the wait", delegate.isAlreadyLaunched(null));
		DebugPlugin.getDefault().getLaunchManager().removeLaunch(stuck);

		liveRun();
		view.getResultTree().getTree().deselectAll();
		// The ini below shows that moving by one from an empty selection lands on TestMultiply.
		delegate.moveResultTreeSelection(1);
		delegate.rerunSelected("target", "debug");
		// The ini names the project, then each suite in brackets with its chosen cases. Each entry
		// ends with a semicolon and each line with CRLF.
		assertEquals("[PROJECT_NAME]\r\n" + PROJECT + ";\r\n[SuiteA]\r\nTestMultiply;\r\n",
				TestSupport.read(project.getFile("Res/selected_test_method.ini")));
		ILaunch first = liveLaunch();
		assertEquals("Target", first.getAttribute("com.sybebex.launch.BADA_LAUNCH_TYPE"));
		assertEquals("debug", first.getLaunchMode());

		// Rerunning failures sends this text to the device endpoint and rewrites the ini with both
		// failed cases. It also ends the first launch before starting a second one.
		assertEquals("AT+KEY=12\r\n", sentToDevice(() -> delegate.rerunFailMenu()));
		assertEquals("[PROJECT_NAME]\r\n" + PROJECT + ";\r\n[SuiteA]\r\nTestMultiply;\r\n[SuiteB]\r\nTestReset;\r\n",
				TestSupport.read(project.getFile("Res/selected_test_method.ini")));
		assertTrue(first.isTerminated());
		ILaunch second = liveLaunch();
		assertEquals("debug", second.getLaunchMode());
		// The launch type is kept statically, in the lower-case form passed to rerunSelected.
		assertEquals("target", UnitTestView.getLaunchType());

		oneCaseRunBegins();
		assertEquals("AT+KEY=12\r\n", sentToDevice(() -> press("stopAction")));
		feed("unit|success|" + PROJECT + "|" + calculator + "|17|15|SuiteA|TestAdd", "unit|endTestCase|" + PROJECT);
		// After stop, the success fed afterwards is not counted: one case is listed and none has
		// run.
		assertEquals("0/1 0 0 0", counters());
		// Once a run is stopped, rerun and export are enabled and stop is disabled.
		assertTrue(on("rerunMenu") && on("rerunFailMenu") && on("exportAction") && !on("stopAction"));

		delegate.run(action("clearAction"));
		assertEquals("", tree());
		assertEquals("0/0 0 0 0", counters());
	}

	/** What the device at the endpoint setting receives while the action runs. */
	private static String sentToDevice(Runnable action) throws Exception {
		// Port 0 lets the system pick a free port; the property points the code under test at it.
		try (ServerSocket device = new ServerSocket(0)) {
			System.setProperty("com.sybebex.device.endpoint", "localhost:" + device.getLocalPort());
			// accept runs on another thread because action.run blocks the caller. readAllBytes
			// returns once the sender closes the connection. Any exception comes back as text, so
			// the assertion shows it.
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket s = device.accept(); InputStream in = s.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
				} catch (Exception e) {
					return e.toString();
				}
			});
			action.run();
			// Gives up with a TimeoutException if nothing arrives within ten seconds.
			return received.get(10, TimeUnit.SECONDS);
		} finally {
			System.clearProperty("com.sybebex.device.endpoint");
		}
	}

	/**
	 * Returns the last registered launch that is not terminated, in the launch manager's order,
	 * and fails if there is none.
	 */
	private ILaunch liveLaunch() {
		ILaunch live = null;
		for (ILaunch l : DebugPlugin.getDefault().getLaunchManager().getLaunches())
			if (!l.isTerminated())
				live = l;
		assertNotNull("a live launch", live);
		return live;
	}

	@Test
	public void rerunFailuresWithNothingFailedSaysSo() throws Exception {
		oneSuccessfulCase();
		// Registers an OK answer for the dialog titled "Rerun failed" and records whether that
		// dialog appeared.
		java.util.concurrent.atomic.AtomicBoolean shown = TestSupport.answer("Rerun failed", "OK");
		delegate.rerunFailMenu();
		assertTrue(shown.get());
		assertFalse(project.getFile("Res/selected_test_method.ini").exists());
	}

	@Test
	public void rootStatusKeepsTheWorstChildStatus() {
		// A fail child gives the root fail, and an error child gives it error.
		assertEquals("fail", root("success", "fail", "success").getRootStatus());
		assertEquals("error", root("success", "error", "fail").getRootStatus());
		// With a blank status among its children, the expected root status is success.
		assertEquals("success", root("success", "", "fail").getRootStatus());
		ResultMessageRoot own = root("success");
		// A status set on the root itself wins over its children's.
		own.setStatus("error");
		assertEquals("error", own.getRootStatus());
		assertEquals("", root().getRootStatus());
	}

	/**
	 * Builds a suite named "Suite" from a message whose other fields are empty, and adds one case
	 * per status, named Test0, Test1 and so on.
	 */
	private ResultMessageRoot root(String... statuses) {
		ResultMessageRoot r = new ResultMessageRoot("unit||||||Suite");
		for (int i = 0; i < statuses.length; i++) {
			ResultMessage m = new ResultMessage("Suite", "Test" + i, String.valueOf(i));
			m.setStatus(statuses[i]);
			r.addChild(m);
		}
		return r;
	}

	@Test
	public void teardownErrorCountsTheCaseBeforeItAndAgainAsError() throws Exception {
		oneSuccessfulCase("unit|error|" + PROJECT + "|" + calculator + "|50|5|SuiteA|TestAdd|leak|TD");
		// The case is counted once as run and once as success; the "TD" error adds one error
		// without adding a run.
		assertEquals("1/1 1 1 0", counters());
		File exported = File.createTempFile("teardown", ".xml");
		exported.delete();
		delegate.exportWithDOM(exported);
		SAXParserFactory.newInstance().newSAXParser().parse(exported, new ResultXMLSAXHandler());
		assertEquals("an exported run imports with the counts it showed", "1/1 1 1 0", counters());

		File file = File.createTempFile("teardown", ".xml");
		// A hand-written export in which TestMul fails and also has a "TD" error, while TestAdd
		// has status error with only a "TD" error.
		java.nio.file.Files.write(file.toPath(), ("<test><testrun name=\"OspTest\" project=\"" + PROJECT
				+ "\" type=\"simul\" mode=\"run\" time=\"0.1\"><testsuite name=\"SuiteA\" time=\"0.1\" status=\"fail\">"
				+ "<testcase name=\"TestMul\" status=\"fail\" time=\"0.05\" file=\"a.cpp\" line=\"3\">"
				+ "<fail file=\"a.cpp\" line=\"3\" time=\"0.05\">expected</fail>"
				+ "<error file=\"a.cpp\" line=\"9\" time=\"0.01\" etc=\"TD\">leak</error></testcase>"
				+ "<testcase name=\"TestAdd\" status=\"error\" time=\"0.05\" file=\"a.cpp\" line=\"5\">"
				+ "<error file=\"a.cpp\" line=\"9\" time=\"0.01\" etc=\"TD\">leak</error></testcase>"
				+ "</testsuite></testrun></test>").getBytes(StandardCharsets.UTF_8));
		SAXParserFactory.newInstance().newSAXParser().parse(file, new ResultXMLSAXHandler());
		// Two cases have run; the expected counts are one success, one error and two failures.
		assertEquals("2/2 1 1 2", counters());
	}
}
