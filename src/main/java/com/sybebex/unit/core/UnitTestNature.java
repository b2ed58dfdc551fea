package com.sybebex.unit.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * configure and deconfigure do nothing, so adding this nature only tags the project.
 */
public class UnitTestNature implements IProjectNature {

	//The project to which this project nature applies.
	private IProject fProject;
	
	/**
	 * Unit test Project nature id
	 */
	final public static String OSP_UNITTEST_NATURE_ID = "com.sybebex.test.unit.badaUnitTestNature"; //$NON-NLS-1$
	
	/**
	 * Constructor for UnitTestNature.
	 */
	public UnitTestNature() {
		super();
	}
	
	/**
	 * Binds the nature to project right away, without waiting for a later setProject call.
	 */
	public UnitTestNature(IProject project) {
		super();
		setProject(project);
	}

	/**
	 * Adds the unit test nature to a project.
	 * @param project - selected project object 
	 * @param monitor - progress monitoring
	 * @throws CoreException
	 */
	public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
		addNature(project, OSP_UNITTEST_NATURE_ID, monitor);
	}
	
	/**
	 * Removes the unit test nature from a project.
	 * @param project - selected project object 
	 * @param monitor - progress monitoring
	 * @throws CoreException
	 */
	public static void removeNature(IProject project, IProgressMonitor monitor) throws CoreException {
		removeNature(project, OSP_UNITTEST_NATURE_ID, monitor);
	}
	
	/**
	 * Adds the given nature
	 * to a project, unless it is already present.
	 * 
	 * @param project to have the nature added
	 */
	public static void addNature(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
		// Edits to the description take effect only once it is set back on the project.
		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();

		// If the id is already present, return before touching the description, so no duplicate is
		// added and nothing is written.
		for(int j = 0 ; j < prevNatures.length; j++) {
			if(natureId.equals(prevNatures[j])) {
				return;
			}
		}

		// The new id goes last and the existing order is kept, e.g. two natures give an array of
		// three.
		String[] newNatures = new String[prevNatures.length + 1];
		System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
		newNatures[prevNatures.length] = natureId;

		description.setNatureIds(newNatures);

		project.setDescription(description, monitor);
	}

	/**
	 * Removes the given nature
	 * from a project.
	 * 
	 * @param project to have the nature removed
	 */
	public static void removeNature(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] prevNatures = description.getNatureIds();
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
		// remove.
		List newNatures = new ArrayList(Arrays.asList(prevNatures));
		// Removes the first match only. If the id is absent the list is unchanged.
		newNatures.remove(natureId);
		description.setNatureIds((String[])newNatures.toArray(new String[newNatures.size()]));
		// Written back even when nothing was removed.
		project.setDescription(description, monitor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IProjectNature#configure()
	 */
	public void configure() throws CoreException {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IProjectNature#deconfigure()
	 */
	public void deconfigure() throws CoreException {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IProjectNature#getProject()
	 */
	public IProject getProject() {
		return fProject;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject project) {
		fProject = project;
	}

}
