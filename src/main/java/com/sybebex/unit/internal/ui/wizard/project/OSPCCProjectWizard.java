/*
 * Runs a two-page wizard whose pages share one OSPCreateDataStore through getDataStore. On finish,
 * finishPage creates and opens the project, adds its natures, and makes its folders and CDT build
 * configurations. It then ties the project to the chosen target project if there is one. Last, it
 * writes the template sources and icons, creates a first test file when the second page names one,
 * and refreshes the project.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.core.UnitTestNature;
import com.sybebex.unit.core.UnitTestPropertyStore;
import com.sybebex.unit.internal.ui.CommonConstants;
import com.sybebex.unit.properties.UnitTestPropertyMain;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.internal.ui.wizards.NewElementWizard;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * New bada Test Project wizard: the main page names the project and its target project, the
 * second page chooses a class under test. Finish creates the test project tied to the target.
 */
public class OSPCCProjectWizard extends NewElementWizard implements ICreateDataStore {

	/**
	 * Pages reach this one store through ICreateDataStore, so at finish it holds whatever the
	 * pages last set.
	 */
	private OSPCreateDataStore dataStore = new OSPCreateDataStore();
	private OSPMainWizardPage mainPage = null;
	private UnitTestWizardPage unitTestPage = null;

	public OSPCCProjectWizard() {
		setWindowTitle("New bada Test Project");
	}

	public OSPCreateDataStore getDataStore() {
		return dataStore;
	}

	public void addPages() {
		mainPage = new OSPMainWizardPage();
		mainPage.init(getSelection());
		addPage(mainPage);
		unitTestPage = new UnitTestWizardPage("bada Test Case");
		addPage(unitTestPage);
	}

	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// getProject only returns a handle. Nothing exists until create below.
		IProject project = workspace.getRoot().getProject(mainPage.getProjectName());
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		// null means the default location in the workspace
		if (mainPage.getLocation() != null) {
			description.setLocation(new Path(mainPage.getLocation()));
		}
		// The project is opened right after creation because natures, folders and files cannot be
		// added to a closed project.
		project.create(description, monitor);
		project.open(monitor);

		// The C and C++ natures come first, then the bada nature, then the unit test nature.
		UnitTestNature.addNature(project, CCorePlugin.C_NATURE_ID, monitor);
		UnitTestNature.addNature(project, CCorePlugin.CC_NATURE_ID, monitor);
		UnitTestNature.addNature(project, "com.sybebex.ide.badaNature", monitor);
		UnitTestNature.addNature(project, monitor);

		TemplateGenerator generator = new TemplateGenerator();
		// Folders are made before createConfigurations, whose source entries point at the inc and
		// src folders.
		generator.createDirectory(project, CommonConstants.DIR_INCLUDE);
		generator.createDirectory(project, CommonConstants.DIR_SOURCE);
		generator.createDirectory(project, CommonConstants.DIR_RESOURCE);
		generator.createDirectory(project, CommonConstants.DIR_ICONS);
		createConfigurations(project);

		String refProjectName = dataStore.getRefProjectName();
		// refProjectName defaults to "" in the store, so the length check also covers an unset
		// choice. When a target is set, its settings files, linked sources and build options are
		// copied, and its name is written to the new project's settings file through store().
		if (!dataStore.isEmptyProject() && refProjectName != null && refProjectName.length() > 0) {
			IProject target = workspace.getRoot().getProject(refProjectName);
			UnitTestPropertyMain propertyPage = new UnitTestPropertyMain();
			propertyPage.copyForceSettingInfoFiles(project, target);
			propertyPage.replaceLinkedSourceFolder(project, target);
			new ProjectOptionCopier().copyOptionData(project, target);
			UnitTestPropertyStore store = UnitTestPlugin.getDefault().getUnitTestPropertyStore(project);
			store.setBadaProjectName(refProjectName);
			store.store();
		}

		generator.createTemplateFile(project, CommonConstants.TMP_PRJ_GEN_FILE_H);
		generator.createTemplateFile(project, CommonConstants.TMP_PRJ_GEN_FILE_CPP);
		generator.createTemplateFile(project, CommonConstants.TMP_PRJ_GEN_FILE_ENTRY);
		generator.createTemplateFile(project, CommonConstants.TMP_PRJ_RESULT_FILE_H);
		generator.createTemplateFile(project, CommonConstants.TMP_PRJ_RESULT_FILE_CPP);
		String[] icons = { CommonConstants.TMP_SPLASH_ICON_FILE_WITHPATH, CommonConstants.TMP_SPLASH_ICON_FILE_WITHPATH_WQVGA,
				CommonConstants.TMP_PROJECT_ICON_FILE_WITHPATH, CommonConstants.TMP_PROJECT_ICON_FILE_WITHPATH_WQVGA };
		for (int i = 0; i < icons.length; i++) {
			// Each icon's path loses its TMP_ICON_FOLDER_PATH prefix, and the rest is placed under
			// DIR_ICONS.
			generator.copyFile(project, UnitTestPlugin.getDefault().getResourceLocationURL(icons[i]),
					CommonConstants.DIR_ICONS + "/" + icons[i].substring(CommonConstants.TMP_ICON_FOLDER_PATH.length()));
		}

		// A test file is made only when both the class under test and the file name fields are
		// non-empty. Otherwise the project holds just the generated frame files.
		if (unitTestPage.getClassUnderTest().getText().length() > 0 && unitTestPage.getFileName().getText().length() > 0) {
			new UnitTestHelper(unitTestPage).createTestFile();
		}
		// Refreshes the whole tree so every resource created above shows in the workspace.
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}

	/**
	 * The configurations of the chosen tool chain, with the project's inc and src folders as
	 * source entries.
	 */
	private void createConfigurations(IProject project) throws CoreException {
		// Without a chosen tool chain the project gets no CDT configurations or source entries.
		if (dataStore.getToolChain() == null) {
			return;
		}
		// The flags ask for a fresh description for a project being created, not for loading an
		// existing one.
		ICProjectDescription description = CoreModel.getDefault().getProjectDescriptionManager()
				.createProjectDescription(project, false, true);
		// The project type is mapped to its artefact id, and an unknown type maps to null.
		ManagedBuildManager.createConfigurations(description, dataStore.getToolChain(),
				OSPCreateDataStore.convArtifactType(dataStore.getProjectType()));
		List<ICSourceEntry> entries = new ArrayList<ICSourceEntry>();
		// Both entries have no exclusion patterns and flags 0, and every configuration gets the
		// same pair.
		entries.add(new CSourceEntry(project.getFolder(CommonConstants.DIR_INCLUDE), null, 0));
		entries.add(new CSourceEntry(project.getFolder(CommonConstants.DIR_SOURCE), null, 0));
		ICConfigurationDescription[] configs = description.getConfigurations();
		for (int i = 0; i < configs.length; i++) {
			configs[i].setSourceEntries(entries.toArray(new ICSourceEntry[entries.size()]));
		}
		// The description is marked as created and then saved to the project, so these settings
		// take effect.
		description.setCdtProjectCreated();
		CoreModel.getDefault().setProjectDescription(project, description);
	}
}
