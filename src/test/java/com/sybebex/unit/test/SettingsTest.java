/*
 * Checks the test nature, the per-project settings store, the property page that ties a test
 * project to a target project, and the BADA_PROJECT_ROOT build macro, all on real workspace
 * projects made by TestSupport. Tying is checked through its effects: a copied .badaprj and
 * manifest, linked src and inc folders, build options in the CDT configurations and the macro's
 * value.
 */
package com.sybebex.unit.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.core.UnitTestNature;
import com.sybebex.unit.core.UnitTestPropertyManager;
import com.sybebex.unit.core.UnitTestPropertyStore;
import com.sybebex.unit.properties.UnitTestPropertyMain;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The test nature, the test project's settings, the property page, the build macro. */
public class SettingsTest {

	@Test
	public void natureIsAddedOnceAndRemoved() throws Exception {
		IProject p = TestSupport.testProject("NatureTest");
		UnitTestNature.addNature(p, null);
		// Counts the id among the nature ids instead of asking hasNature, so a duplicate entry
		// would show as 2.
		long count = Arrays.stream(p.getDescription().getNatureIds())
				.filter(UnitTestNature.OSP_UNITTEST_NATURE_ID::equals).count();
		assertEquals(1, count);
		assertTrue(p.hasNature(UnitTestNature.OSP_UNITTEST_NATURE_ID));
		UnitTestNature.removeNature(p, null);
		assertFalse(p.hasNature(UnitTestNature.OSP_UNITTEST_NATURE_ID));
	}

	@Test
	public void storeIsReadBackFromItsFile() throws Exception {
		IProject p = TestSupport.testProject("StoreTest");
		UnitTestPropertyStore store = UnitTestPlugin.getDefault().getUnitTestPropertyStore(p);
		// A project with no stored target has an empty target name and a null target project.
		assertEquals("", store.getBadaProjectName());
		assertEquals(null, store.getBadaProject());
		store.setBadaProjectName(TestSupport.SAMPLE);
		store.store();
		assertTrue(p.getFile(".unittestprj").exists());
		// A fresh manager reads .unittestprj again, so the value comes from the file written by
		// store().
		UnitTestPropertyStore again = new UnitTestPropertyManager().getTestUnitPropertyStore(p);
		assertEquals(TestSupport.SAMPLE, again.getBadaProjectName());
		assertEquals(TestSupport.SAMPLE, again.getBadaProject().getName());
	}

	@Test
	public void propertyPageOkTiesTheProjectToTheTarget() throws Exception {
		IProject sample = TestSupport.sample();
		IProject p = TestSupport.testProject("PageTest");
		// Opens the property dialog at the page with this id, without a parent shell and without
		// blocking, so performOk can be called directly.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, p, "com.sybebex.test.unit.propertyPage",
				null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			UnitTestPropertyMain page = (UnitTestPropertyMain) dialog.getSelectedPage();
			Combo combo = TestSupport.find(page.getControl(), Combo.class).get(0);
			assertTrue(Arrays.asList(combo.getItems()).contains(TestSupport.SAMPLE));
			// The combo lists other projects but not the project itself.
			assertFalse(Arrays.asList(combo.getItems()).contains("PageTest"));
			combo.setText("NoSuchProject");
			// An unknown name raises a "Warning!" dialog, answered OK beforehand, and performOk
			// refuses.
			TestSupport.answer("Warning!", "OK");
			assertFalse(page.performOk());
			assertEquals("Choose a bada target project.", page.getErrorMessage());
			combo.setText(TestSupport.SAMPLE);
			assertTrue(page.performOk());
		} finally {
			dialog.close();
		}
		assertEquals(TestSupport.read(sample.getFile(".badaprj")), TestSupport.read(p.getFile(".badaprj")));
		assertTrue(p.getFile("manifest.xml").exists());
		IFolder src = p.getFolder("targetLink/src");
		assertTrue(src.isLinked());
		// The linked src folder resolves to the sample's own src folder.
		assertEquals(sample.getFolder("src").getLocation(), src.getLocation());
		assertTrue(p.getFolder("targetLink/inc").isLinked());
		assertEquals(TestSupport.SAMPLE, new UnitTestPropertyManager().getTestUnitPropertyStore(p).getBadaProjectName());

		// Option values are read from the CDT managed build model, not from the settings file.
		assertEquals(Arrays.asList("FTest", "FOsp", "FBase"), option(p, "Simulator-Debug", "libs"));
		assertEquals(Arrays.asList("\"${SDKROOT}/Include\"", "\"${PWD}/inc\"", "\"${BADA_PROJECT_ROOT}/inc\""),
				option(p, "Target-Debug", "includePaths"));
		assertEquals(Arrays.asList("SHP", "_DEBUG", "\"OspMain(x,y)=OspMain2(x,y)\""), option(p, "Target-Debug", "symbols"));
		assertEquals("\"${TARGET_LIB_PATH}/FTest.a\"", option(p, "Target-Debug", "objects").get(0));
		assertTrue(TestSupport.read(p.getFile(".cdtsettings"))
				.contains("cfg.Simulator-Debug.macro.SIMULATOR_LIB_PATH=${SDKROOT}/Model/WaveWVGA/Simulator"));
	}

	@SuppressWarnings("unchecked")
	private List<String> option(IProject p, String config, String optionId) throws Exception {
		for (ICConfigurationDescription cfg : CoreModel.getDefault().getProjectDescription(p, false).getConfigurations())
			if (cfg.getName().equals(config))
				for (ITool tool : ManagedBuildManager.getConfigurationForDescription(cfg).getTools())
					for (IOption o : tool.getOptions())
						if (o.getId().equals(optionId))
							return (List<String>) o.getValue();
		throw new AssertionError("no option " + optionId);
	}

	@Test
	public void pageOfAProjectThatIsNoTestProjectSaysSo() throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, TestSupport.sample(),
				"com.sybebex.test.unit.propertyPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<Label> labels = TestSupport.find(((UnitTestPropertyMain) dialog.getSelectedPage()).getControl(), Label.class);
			// On a project without the test nature, the page shows this notice as its first label.
			assertEquals("This is not a bada test project.", labels.get(0).getText());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void badaProjectRootIsTheTiedProjectOrTheProjectItself() throws Exception {
		IProject sample = TestSupport.sample();
		IProject p = TestSupport.testProject("MacroTest");
		// Without a target the macro resolves to the project's own location; once the target name
		// is stored, it resolves to the sample's location.
		assertEquals(p.getLocation().toString(), macro(p));
		UnitTestPropertyStore store = UnitTestPlugin.getDefault().getUnitTestPropertyStore(p);
		store.setBadaProjectName(TestSupport.SAMPLE);
		store.store();
		assertEquals(sample.getLocation().toString(), macro(p));
	}

	private String macro(IProject p) {
		// Reads the macro from the first configuration in project context, with parent contexts
		// included.
		IConfiguration cfg = ManagedBuildManager
				.getConfigurationForDescription(CoreModel.getDefault().getProjectDescription(p, false).getConfigurations()[0]);
		return ManagedBuildManager.getBuildMacroProvider()
				.getMacro("BADA_PROJECT_ROOT", IBuildMacroProvider.CONTEXT_PROJECT, cfg.getManagedProject(), true)
				.getStringValue();
	}
}
