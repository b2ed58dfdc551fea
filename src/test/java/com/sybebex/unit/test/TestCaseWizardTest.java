/*
 * Drives the test case wizard through its real dialog and checks the page's validation and the C++
 * header and source text it writes. Before each test, a fresh CaseTest project is made and tied to
 * the SampleApp target. Each UI test then opens the wizard non-blocking on a selected header,
 * ticks methods by name in the page's tree, and fires the Finish button. It then reads the written
 * files back from disk. The last two tests call the duplicate-name helper and the template
 * generators directly, with no dialog.
 */
package com.sybebex.unit.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.core.UnitTestPropertyStore;
import com.sybebex.unit.internal.ui.wizard.unit.TemplateHeaderFile;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestHelper;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestWizard;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;

/** The New bada Test Case wizard and the rules it rests on. */
public class TestCaseWizardTest {
	/**
	 * Recreated for every test, because TestSupport.testProject deletes any project of that name
	 * first, so generated files from an earlier test never carry over.
	 */
	private IProject testProject;

	@Before
	public void tieTestProjectToSample() throws Exception {
		// Makes sure SampleApp exists and is open before it is named as the target.
		TestSupport.sample();
		testProject = TestSupport.testProject("CaseTest");
		// The target name is set and written out with store() before any test opens a wizard.
		UnitTestPropertyStore store = UnitTestPlugin.getDefault().getUnitTestPropertyStore(testProject);
		store.setBadaProjectName(TestSupport.SAMPLE);
		store.store();
	}

	/**
	 * Wraps a null selection as the empty selection, so a wizard can be opened with nothing
	 * selected.
	 */
	private WizardDialog open(Object selected) {
		UnitTestWizard wizard = new UnitTestWizard();
		wizard.init(PlatformUI.getWorkbench(), selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open() would run the event loop until the dialog closed, and the test
		// thread could never reach the widgets it drives.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static UnitTestWizardPage page(WizardDialog dialog) {
		// Assumes the dialog is still on its first page, the wizard's UnitTestWizardPage.
		return (UnitTestWizardPage) dialog.getCurrentPage();
	}

	/**
	 * Flattens the tree depth-first, one extra space per level; for example, namespace Sample,
	 * class Calculator, method Add gives "Sample", " Calculator", "  Add".
	 */
	private static List<String> tree(TreeItem[] items, String indent, List<String> out) {
		for (TreeItem item : items) {
			out.add(indent + item.getText());
			tree(item.getItems(), indent + " ", out);
		}
		return out;
	}

	private static void check(UnitTestWizardPage page, String... names) {
		// Only looks at the methods of the first class under the first top-level item. Names not
		// found there are silently ignored.
		for (TreeItem item : page.getTree().getItems()[0].getItems()[0].getItems())
			for (String n : names)
				if (item.getText().equals(n))
					item.setChecked(true);
	}

	private static void finish(WizardDialog dialog) {
		// Strips the '&' mnemonic and fires Selection on a visible, enabled Finish button. When
		// Finish is disabled nothing happens, and the test fails later on the file contents.
		for (Button b : TestSupport.find(dialog.getShell(), Button.class))
			if (b.isVisible() && b.isEnabled() && b.getText().replace("&", "").equals("Finish"))
				b.notifyListeners(org.eclipse.swt.SWT.Selection, null);
	}

	@After
	public void closeDialogs() {
		TestSupport.closeDialogs();
	}

	@Test
	public void finishWritesTheTestFilesThenMergesNewTestsIntoThem() throws Exception {
		WizardDialog dialog = open(TestSupport.sample().getFile("inc/Calculator.h"));
		UnitTestWizardPage page = page(dialog);
		assertEquals("CalculatorTest", page.getFileName().getText());
		assertEquals("CaseTest", page.getLocation().getText());
		assertEquals("SampleApp/inc/Calculator.h", page.getClassUnderTest().getText());
		// The namespace, the class, then its four methods, in the order the page lists them.
		List<String> expected = List.of("Sample", " Calculator", "  Add", "  Multiply", "  operator+", "  Reset");
		assertEquals(expected, tree(page.getTree().getItems(), "", new ArrayList<String>()));
		check(page, "Add", "Reset", "operator+");
		// The stub method check boxes at indexes 2 and 3 are the ones the header later declares as
		// SetUp and TearDown.
		page.getAllStubMethods().get(2).setSelection(true);
		page.getAllStubMethods().get(3).setSelection(true);
		assertTrue(dialog.getCurrentPage().isPageComplete());
		finish(dialog);

		String header = TestSupport.read(testProject.getFile("inc/CalculatorTest.h"));
		String cpp = TestSupport.read(testProject.getFile("src/CalculatorTest.cpp"));
		// The tests follow the tree order, and operator+ is named TestCalculator_operatorAddition.
		assertTrue(header, header.contains("\tSIMPLE_TEST(TestCalculator_Add)\n\tSIMPLE_TEST(TestCalculator_operatorAddition)\n"
				+ "\tSIMPLE_TEST(TestCalculator_Reset)\n\tTESTSUITE_END()"));
		assertTrue(header, header.contains("\t\tvoid SetUp();\n") && header.contains("\t\tvoid TearDown();\n"));
		assertTrue(cpp, cpp.contains("REGISTER_TESTSUITE(CalculatorTest)"));
		assertTrue(cpp, cpp.contains("#include \"Calculator.h\""));
		assertTrue(cpp, cpp.contains("void CalculatorTest::TestCalculator_operatorAddition()\n{"));
		// Finish also opens the new source file in the active editor.
		assertEquals("CalculatorTest.cpp", TestSupport.page().getActiveEditor().getTitle());

		// A second run on the same class reuses the existing test files.
		dialog = open(TestSupport.sample().getFile("inc/Calculator.h"));
		page = page(dialog);
		assertTrue(page.fileExist());
		// A stub method chosen on the first run shows as selected but can no longer be changed.
		assertTrue(!page.getAllStubMethods().get(2).isEnabled() && page.getAllStubMethods().get(2).getSelection());
		check(page, "Multiply");
		finish(dialog);
		header = TestSupport.read(testProject.getFile("inc/CalculatorTest.h"));
		cpp = TestSupport.read(testProject.getFile("src/CalculatorTest.cpp"));
		// The newly ticked Multiply is added after the existing Reset and before TESTSUITE_END,
		// and earlier test bodies stay in the source file.
		assertTrue(header, header.contains("\tSIMPLE_TEST(TestCalculator_Reset)\n\tSIMPLE_TEST(TestCalculator_Multiply)\n\tTESTSUITE_END()"));
		assertTrue(header, header.contains("\t\tvoid TestCalculator_Reset();\n\t\tvoid TestCalculator_Multiply();\n"));
		assertTrue(cpp, cpp.contains("void CalculatorTest::TestCalculator_Add()")
				&& cpp.contains("void CalculatorTest::TestCalculator_Multiply()"));
	}

	@Test
	public void badNameAndMissingTargetGiveThePagesMessages() throws Exception {
		WizardDialog dialog = open(TestSupport.sample().getFile("inc/Calculator.h"));
		try {
			UnitTestWizardPage page = page(dialog);
			// Each bad name gives its own message: a character other than a letter, digit or '_',
			// a leading digit, then an empty name, which also leaves the page incomplete.
			page.getFileName().setText("Calc-Test");
			assertEquals("The name may hold letters, digits and '_' only.", page.getErrorMessage());
			page.getFileName().setText("1CalcTest");
			assertEquals("The name must not begin with a digit.", page.getErrorMessage());
			page.getFileName().setText("");
			assertEquals("The test case name must be specified.", page.getErrorMessage());
			assertTrue(!page.isPageComplete());
		} finally {
			dialog.close();
		}
		// With no selection, the page has no target and says so.
		dialog = open(null);
		try {
			assertEquals("Choose a bada target project.", page(dialog).getErrorMessage());
			// Only presses Browse and asserts nothing about it; any shell it leaves open is closed
			// after the test.
			for (Button b : TestSupport.find(dialog.getShell(), Button.class))
				if (b.getText().equals("Br&owse..."))
					b.notifyListeners(org.eclipse.swt.SWT.Selection, null);
		} finally {
			dialog.close();
		}
	}

	@Test
	public void classInASubfolderGetsItsCopyAndLaterTestsJoinItsFileInPlace() throws Exception {
		IFile flags = TestSupport.sample().getFile("inc/model/Flags.h");
		((IFolder) flags.getParent()).create(true, true, null);
		TestSupport.write(flags, "namespace Sample\n{\nclass Flags\n{\npublic:\n\tFlags& operator&(const Flags& other);\n};\n}\n");
		try {
			WizardDialog dialog = open(flags);
			check(page(dialog), "operator&");
			finish(dialog);
			// operator& becomes TestFlags_operatorBitwiseAND.
			assertTrue(TestSupport.read(testProject.getFile("inc/FlagsTest.h")).contains("SIMPLE_TEST(TestFlags_operatorBitwiseAND)"));
			// The header sits below inc/model, and it is copied to the same relative path in the
			// test project.
			assertTrue("the class under test is copied beside the test", testProject.getFile("inc/model/Flags.h").exists());

			// the user has removed the stub comment line
			IFile header = testProject.getFile("inc/FlagsTest.h");
			// The merge must still work after the stub comment line is removed. A second run on
			// Calculator.h is renamed to FlagsTest, so it joins the existing FlagsTest files.
			// SetUp is then placed right after "public:" with its own comment, and the new include
			// follows the Flags.h include.
			TestSupport.write(header, TestSupport.read(header).replace("\t\t// Stub methods of Osp::Test::TestFixture\n", ""));
			dialog = open(TestSupport.sample().getFile("inc/Calculator.h"));
			page(dialog).getFileName().setText("FlagsTest");
			check(page(dialog), "Add");
			page(dialog).getAllStubMethods().get(2).setSelection(true);
			finish(dialog);
			String h = TestSupport.read(header);
			assertTrue(h, h.contains("\tpublic:\n\t\t// Called before each test.\n\t\tvoid SetUp();\n"));
			String cpp = TestSupport.read(testProject.getFile("src/FlagsTest.cpp"));
			assertTrue(cpp, cpp.contains("#include \"Flags.h\"\n#include \"Calculator.h\"\n"));
		} finally {
			// Removes the added folder from the sample even when an assertion fails, so later
			// tests see the sample as it was.
			flags.getParent().delete(true, null);
		}
	}

	@Test
	public void repeatedNamesAreNumbered() {
		// The first occurrence keeps its name and later repeats are numbered from 1 in order, so
		// f, g, f, f gives f, g, f1, f2.
		assertArrayEquals(new String[] { "f", "g", "f1", "f2" },
				new UnitTestHelper(null).modifyDuplicatedMethods(new String[] { "f", "g", "f", "f" }));
	}

	@Test
	public void templateHoldsTheSuiteTheStubsAndTheTests() {
		// The test names are capitalised and prefixed with Test (run gives TestRun), and the
		// include guard is the upper-cased class name plus _H_.
		String header = TemplateHeaderFile.makeTemplateText("ATest", new String[] { "SetUp()" },
				new String[] { "run", "stop" }, true);
		assertTrue(header.startsWith("#ifndef ATEST_H_\n#define ATEST_H_\n\n#include <FTest.h>\n"));
		assertTrue(header.contains("class ATest: public Osp::Test::TestFixture{\n"));
		assertTrue(header.contains("\tTESTSUITE_BEGIN(ATest)\n\tSIMPLE_TEST(TestRun)\n\tSIMPLE_TEST(TestStop)\n\tTESTSUITE_END()\n"));
		assertTrue(header.contains("\t\tATest();\n\t\tvirtual ~ATest();\n"));
		assertTrue(header.contains("\t\t// Called before each test.\n\t\tvoid SetUp();\n"));
		assertTrue(header.endsWith("\t\tvoid TestRun();\n\t\tvoid TestStop();\n};\n\n#endif /*ATEST_H_  */\n"));
		// The blank include entry yields no #include line, and with a null third argument the
		// source holds only the constructor-less suite macro and the test bodies.
		String cpp = TemplateHeaderFile.makeTemplateTextCpp("ATest", new String[] { "A.h", " " }, null,
				new String[] { "run" }, false);
		assertEquals("#include \"ATest.h\"\n#include \"A.h\"\n\n// NOTE - This MACRO is auto-generated by bada Test Case Wizard.\n"
				+ "REGISTER_TESTSUITE(ATest)\n\nvoid ATest::TestRun()\n{\n\t// TODO:\n\t// add test code here.\n"
				+ "\tTestFailMessage(\"Not yet implemented\");\n}\n\n", cpp);
	}
}
