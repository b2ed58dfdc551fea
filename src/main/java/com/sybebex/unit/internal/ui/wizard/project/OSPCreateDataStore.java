/*
 * Holds the choices of the test project wizard: project name, type, target project, tool chain and
 * the empty-project flag. Setting the project name or the target project name calls each
 * registered listener of that kind at once, in the order added. The other setters only store their
 * value.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.internal.ui.CommonConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * What the pages of the test project wizard choose, handed from page to page and to the wizard.
 */
public class OSPCreateDataStore {
	/** project types, the index into the artefact types */
	public static final int TYPE_APPLICATION = 0;
	public static final int TYPE_SHAREDLIB = 1;
	public static final int TYPE_STATICLIB = 2;

	private String projectName = "";
	private int projectType = TYPE_APPLICATION;
	/**
	 * "" means no target project, which finishPage checks before linking one.
	 */
	private String refProjectName = "";
	private String sdkPathFromMain = "";
	/**
	 * Stays null until a page sets it, and with null the wizard creates no build configurations.
	 */
	private IToolChain toolChain = null;
	private boolean emptyProject = false;

	/**
	 * Adding a listener twice makes it get each change twice, since neither list removes
	 * duplicates.
	 */
	private List<IProjectNameChangeListener> projectNameListeners = new ArrayList<IProjectNameChangeListener>();
	private List<IBadaProjectNameChangeListener> badaProjectNameListeners = new ArrayList<IBadaProjectNameChangeListener>();

	/**
	 * The artefact type id of a project type, or null for an unknown type.
	 */
	public static String convArtifactType(int type) {
		// Maps 0, 1 and 2 to the executable, shared-library and static-library artefact ids. Any
		// other int gives null, which OSPCCProjectHelper.isTypeValid reports as invalid.
		switch (type) {
		case TYPE_APPLICATION:
			return CommonConstants.ARTIFACT_EXE;
		case TYPE_SHAREDLIB:
			return CommonConstants.ARTIFACT_SHAREDLIB;
		case TYPE_STATICLIB:
			return CommonConstants.ARTIFACT_STATICLIB;
		default:
			return null;
		}
	}

	public void addProjectNameChangeListener(IProjectNameChangeListener listener) {
		projectNameListeners.add(listener);
	}

	public void addBadaProjectNameChangeListener(IBadaProjectNameChangeListener listener) {
		badaProjectNameListeners.add(listener);
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
		for (IProjectNameChangeListener listener : projectNameListeners) {
			listener.projectNameChanged(projectName);
		}
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getRefProjectName() {
		return refProjectName;
	}

	public void setRefProjectName(String refProjectName) {
		this.refProjectName = refProjectName;
		// The field is assigned before the loop, so a listener calling getRefProjectName already
		// sees the new name.
		for (IBadaProjectNameChangeListener listener : badaProjectNameListeners) {
			listener.badaProjectNameChanged(refProjectName);
		}
	}

	public void setSdkPathFromMain(String sdkPath) {
		this.sdkPathFromMain = sdkPath;
	}

	public IToolChain getToolChain() {
		return toolChain;
	}

	public void setToolChain(IToolChain toolChain) {
		this.toolChain = toolChain;
	}

	public boolean isEmptyProject() {
		return emptyProject;
	}

	public void setEmptyProject(boolean emptyProject) {
		this.emptyProject = emptyProject;
	}
}
