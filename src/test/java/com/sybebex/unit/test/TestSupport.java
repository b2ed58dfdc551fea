/*
 * Shared helpers for the UI tests. sample and testProject set up the two workspace projects, and
 * write and read move file text as UTF-8. find, answer, listed, closeDialogs and waitFor drive SWT
 * widgets. All of them use Display.getCurrent(), so they must be called on the UI thread.
 */
package com.sybebex.unit.test;

import com.sybebex.unit.core.UnitTestNature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Helpers of the tests. */
public final class TestSupport {
	public static final String SAMPLE = "SampleApp";

	private TestSupport() {
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The sample target project of stubs/sample, which test.sh copies into the workspace folder. */
	public static IProject sample() throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject p = ws.getRoot().getProject(SAMPLE);
		if (!p.exists()) {
			// The sample's folder comes from the system property com.sybebex.test.sample. The
			// project is created from its .project only when missing, so later calls reuse it.
			String location = System.getProperty("com.sybebex.test.sample");
			p.create(ws.loadProjectDescription(new Path(location + "/.project")), null);
		}
		// Opened on every call, in case the project was closed.
		p.open(null);
		return p;
	}

	/** A test project as the project wizard makes it, not yet tied to a target. */
	public static IProject testProject(String name) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (p.exists())
			p.delete(true, null);
		p.create(null);
		p.open(null);
		// Adds the C, C++ and bada natures first, then the plug-in's own nature.
		UnitTestNature.addNature(p, CCorePlugin.C_NATURE_ID, null);
		UnitTestNature.addNature(p, CCorePlugin.CC_NATURE_ID, null);
		UnitTestNature.addNature(p, "com.sybebex.ide.badaNature", null);
		UnitTestNature.addNature(p, null);
		// A managed-build description with configurations from the first real tool chain, building
		// an executable.
		ICProjectDescription d = CoreModel.getDefault().getProjectDescriptionManager().createProjectDescription(p, false, true);
		ManagedBuildManager.createConfigurations(d, ManagedBuildManager.getRealToolChains()[0],
				"org.eclipse.cdt.build.core.buildArtefactType.exe");
		CoreModel.getDefault().setProjectDescription(p, d);
		for (String folder : new String[] { "Res", "inc", "src" })
			p.getFolder(folder).create(true, true, null);
		return p;
	}

	public static void write(IFile file, String text) throws Exception {
		// When the file exists, its contents are replaced with force and without local history;
		// otherwise the file is created.
		java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	public static String read(IFile file) throws Exception {
		// Reads the file straight from disk through its location rather than through the
		// workspace.
		return new String(Files.readAllBytes(Paths.get(file.getLocationURI())), StandardCharsets.UTF_8);
	}

	/** Presses the button of the dialog with this title as soon as it opens; true once pressed. */
	public static java.util.concurrent.atomic.AtomicBoolean answer(final String title, final String button) {
		final java.util.concurrent.atomic.AtomicBoolean pressed = new java.util.concurrent.atomic.AtomicBoolean();
		final Display display = Display.getCurrent();
		// Polls every 100 ms on the UI thread and returns at once. The caller then opens the
		// dialog, whose event loop runs the timer. The timer keeps rescheduling itself until a
		// matching shell and button are found, so it never stops if none appears.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText()) && listed(shell)) {
						for (Button b : find(shell, Button.class)) {
							if (b.getText().replace("&", "").equals(button)) {
								pressed.set(true);
								b.notifyListeners(SWT.Selection, null);
								return;
							}
						}
					}
				}
				display.timerExec(100, this);
			}
		});
		return pressed;
	}

	/** false while a list of the dialog is still empty; selects its first row once filled. */
	private static boolean listed(Shell shell) {
		// A shell with no tables counts as listed. Any empty table keeps the dialog waiting; a
		// filled table without a selection gets row 0 selected and a Selection event, so the
		// dialog reacts as if a user clicked.
		for (org.eclipse.swt.widgets.Table table : find(shell, org.eclipse.swt.widgets.Table.class)) {
			if (table.getItemCount() == 0)
				return false;
			if (table.getSelectionCount() == 0) {
				table.select(0);
				table.notifyListeners(SWT.Selection, null);
			}
		}
		return true;
	}

	/** Closes the dialogs that a failed test left open. */
	public static void closeDialogs() {
		// Every shell except the workbench window's is closed, whether or not it is visible.
		Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (Shell shell : Display.getCurrent().getShells())
			if (shell != workbench && !shell.isDisposed())
				shell.close();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add((T) root);
		if (root instanceof Composite)
			for (Control c : ((Composite) root).getChildren())
				found.addAll(find(c, type));
		return found;
	}

	/** Runs the event loop until the condition holds or 10 s pass. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		Display display = Display.getCurrent();
		// Dispatches pending events and sleeps 20 ms only when none are waiting. An interrupt ends
		// the wait early, and the return value is the condition's final state.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return condition.getAsBoolean();
	}
}
