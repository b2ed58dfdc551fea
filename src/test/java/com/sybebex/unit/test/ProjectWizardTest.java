/*
 * Opens the wizard chooser and the project wizard as non-blocking dialogs and works them through
 * their widgets. Buttons are pressed by label, and nested dialogs are answered ahead of time with
 * TestSupport.answer. A finished project wizard is checked by inspecting the new project's
 * natures, stored target name, copied and linked files, build settings and generated sources. The
 * last test checks the data store's listeners and its type mapping without any UI.
 */
package com.sybebex.unit.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybebex.unit.core.UnitTestNature;
import com.sybebex.unit.core.UnitTestPropertyManager;
import com.sybebex.unit.internal.ui.CommonConstants;
import com.sybebex.unit.internal.ui.wizard.project.IBadaProjectNameChangeListener;
import com.sybebex.unit.internal.ui.wizard.project.IProjectNameChangeListener;
import com.sybebex.unit.internal.ui.wizard.project.OSPCCProjectHelper;
import com.sybebex.unit.internal.ui.wizard.project.OSPCCProjectWizard;
import com.sybebex.unit.internal.ui.wizard.project.OSPCreateDataStore;
import com.sybebex.unit.internal.ui.wizard.project.OSPMainWizardPage;
import com.sybebex.unit.internal.ui.wizard.project.UnitTestWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.After;
import org.junit.Test;

/** The chooser and the New bada Test Project wizard. */
public class ProjectWizardTest {

	/**
	 * Initializes the wizard with the given element as the selection, or an empty selection for
	 * null. It opens without blocking, so the test keeps the UI thread.
	 */
	private static WizardDialog open(org.eclipse.ui.IWorkbenchWizard wizard, Object selected) {
		wizard.init(PlatformUI.getWorkbench(), selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Matches labels with the "&" mnemonic markers removed and skips hidden or disabled buttons.
	 * Every match is clicked with a null event.
	 */
	private static void press(WizardDialog dialog, String label) {
		for (Button b : TestSupport.find(dialog.getShell(), Button.class))
			if (b.isVisible() && b.isEnabled() && b.getText().replace("&", "").equals(label))
				b.notifyListeners(SWT.Selection, null);
	}

	@After
	public void closeDialogs() {
		// Closes any dialog a test left open, including after a failed assertion.
		TestSupport.closeDialogs();
	}

	@Test
	public void chooserListsBothWizardsAndOpensTheChosenOne() throws Exception {
		IWizardDescriptor d = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.sybebex.test.unit.OspBadaUnitTestWizard");
		WizardDialog dialog = open(d.createWizard(), null);
		Table table = TestSupport.find(dialog.getShell(), Table.class).get(0);
		// The chooser lists the project wizard first and the case wizard second.
		assertEquals(2, table.getItemCount());
		assertEquals("bada Test Project", table.getItem(0).getText());
		assertEquals("bada Test Case", table.getItem(1).getText());
		assertNotNull(table.getItem(0).getImage());
		assertNotNull(table.getItem(1).getImage());

		table.setSelection(1);
		Event e = new Event();
		e.item = table.getItem(1);
		// SWT's setSelection sends no event, so the Selection event is sent by hand with the item
		// set.
		table.notifyListeners(SWT.Selection, e);
		// The answer is registered before Finish because the nested wizard opens during the press;
		// it cancels that wizard and records that it appeared.
		java.util.concurrent.atomic.AtomicBoolean caseWizard = TestSupport.answer("New bada Test Case", "Cancel");
		press(dialog, "Finish");
		assertTrue(caseWizard.get());

		dialog = open(d.createWizard(), null);
		table = TestSupport.find(dialog.getShell(), Table.class).get(0);
		table.setSelection(0);
		e = new Event();
		e.item = table.getItem(0);
		java.util.concurrent.atomic.AtomicBoolean projectWizard = TestSupport.answer("New bada Test Project", "Cancel");
		// DefaultSelection, a double-click, opens the chosen wizard without Finish.
		table.notifyListeners(SWT.DefaultSelection, e);
		assertTrue(projectWizard.get());
	}

	@Test
	public void finishMakesTheTestProjectTiedToTheTarget() throws Exception {
		IProject sample = TestSupport.sample();
		IProject old = ResourcesPlugin.getWorkspace().getRoot().getProject("SampleAppTest");
		// Deletes a project left from an earlier run, so the default name is free.
		if (old.exists())
			old.delete(true, null);
		WizardDialog dialog = open(new OSPCCProjectWizard(), sample);
		OSPMainWizardPage main = (OSPMainWizardPage) dialog.getCurrentPage();
		assertEquals("SampleAppTest", main.getProjectName());
		assertTrue(main.isPageComplete());
		press(dialog, "Next >");
		UnitTestWizardPage second = (UnitTestWizardPage) dialog.getCurrentPage();
		assertEquals("SampleAppTest", second.getLocation().getText());
		// Answers the header chooser that Browse opens with OK, taking its default choice.
		TestSupport.answer("Select the header of the class under test", "OK");
		press(dialog, "Browse...");
		assertEquals("SampleApp/inc/Calculator.h", second.getClassUnderTest().getText());
		assertEquals("CalculatorTest", second.getFileName().getText());
		// Checks the first leaf three levels down, choosing the method whose test later appears as
		// TestCalculator_Add.
		second.getTree().getItems()[0].getItems()[0].getItems()[0].setChecked(true);
		press(dialog, "Finish");

		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("SampleAppTest");
		assertTrue(p.isOpen());
		for (String nature : new String[] { "org.eclipse.cdt.core.cnature", "org.eclipse.cdt.core.ccnature",
				"com.sybebex.ide.badaNature", UnitTestNature.OSP_UNITTEST_NATURE_ID })
			assertTrue(nature, p.hasNature(nature));
		assertEquals(TestSupport.SAMPLE, new UnitTestPropertyManager().getTestUnitPropertyStore(p).getBadaProjectName());
		assertEquals(TestSupport.read(sample.getFile(".badaprj")), TestSupport.read(p.getFile(".badaprj")));
		assertTrue(p.getFile("manifest.xml").exists());
		// The target's sources are linked, not copied.
		assertTrue(p.getFolder("targetLink/src").isLinked());
		String settings = TestSupport.read(p.getFile(".cdtsettings"));
		assertTrue(settings, settings.contains("configurations=Simulator-Debug|Target-Debug"));
		assertTrue(settings, settings.contains("cfg.Simulator-Debug.option.com.sybebex.ide.linker.libs=FTest|FOsp|FBase"));
		String header = TestSupport.read(p.getFile("inc/SampleAppTest.h"));
		assertTrue(header, header.contains("#ifndef _SAMPLEAPPTEST_H_") && header.contains("class SampleAppTest :"));
		for (String file : new String[] { "src/SampleAppTest.cpp", "src/SampleAppTestEntry.cpp",
				"src/SampleAppTestTestResultForm.h", "src/SampleAppTestTestResultForm.cpp" })
			assertFalse(file, TestSupport.read(p.getFile(file)).contains("$(UnitTestProjectName"));
		for (String icon : new String[] { "Splash.png", "Splash_WQVGA.png", "projectname.png", "projectname_WQVGA.png" })
			assertTrue(icon, p.getFile(CommonConstants.DIR_ICONS + "/" + icon).exists());
		assertTrue(TestSupport.read(p.getFile("inc/CalculatorTest.h")).contains("SIMPLE_TEST(TestCalculator_Add)"));
		assertTrue(p.getFile("src/CalculatorTest.cpp").exists());
	}

	@Test
	public void mainPageReportsEmptyOrExistingNameMissingLocationAndTarget() throws Exception {
		IProject sample = TestSupport.sample();
		WizardDialog dialog = open(new OSPCCProjectWizard(), sample);
		try {
			OSPMainWizardPage main = (OSPMainWizardPage) dialog.getCurrentPage();
			Text name = TestSupport.find(main.getControl(), Text.class).get(0);
			// Each setText triggers validation, so the error message changes at once.
			name.setText("");
			assertEquals(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty, main.getErrorMessage());
			name.setText(TestSupport.SAMPLE);
			assertEquals(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage, main.getErrorMessage());
			// A name containing a slash is rejected; the exact message is not checked.
			name.setText("Bad/Name");
			assertNotNull(main.getErrorMessage());
			assertFalse(main.isPageComplete());
			name.setText("FreshTest");
			assertNull(main.getErrorMessage());

			// setSelection sends no event, so the listener is notified by hand; with the default
			// location off, a location must be entered.
			main.getLocCheck().setSelection(false);
			main.getLocCheck().notifyListeners(SWT.Selection, null);
			assertEquals("Enter a location for the project.", main.getErrorMessage());
			main.getLocCheck().setSelection(true);
			main.getLocCheck().notifyListeners(SWT.Selection, null);

			// Selecting the tree's top item, rather than a project under it, fails validation.
			main.getTree().setSelection(main.getTree().getItems()[0]);
			assertFalse(main.validatePage());
			assertEquals("Select a target project under the root.", main.getErrorMessage());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void dataStoreTellsItsListenersAndMapsTypes() {
		OSPCreateDataStore store = new OSPCreateDataStore();
		final List<String> events = new ArrayList<String>();
		store.addProjectNameChangeListener(new IProjectNameChangeListener() {
			public void projectNameChanged(String name) {
				events.add("project " + name);
			}
		});
		store.addBadaProjectNameChangeListener(new IBadaProjectNameChangeListener() {
			public void badaProjectNameChanged(String name) {
				events.add("target " + name);
			}
		});
		// Each setter notifies only its own kind of listener, in call order.
		store.setProjectName("ATest");
		store.setRefProjectName("A");
		assertEquals(List.of("project ATest", "target A"), events);
		assertEquals("A", store.getRefProjectName());
		// Type codes 0 and 2 map to the executable and static library constants; code 1 is valid
		// and code 3 is not.
		assertEquals(CommonConstants.ARTIFACT_EXE, OSPCreateDataStore.convArtifactType(0));
		assertEquals(CommonConstants.ARTIFACT_STATICLIB, OSPCreateDataStore.convArtifactType(2));
		assertTrue(OSPCCProjectHelper.isTypeValid(1));
		assertFalse(OSPCCProjectHelper.isTypeValid(3));
	}
}
