/*
 * Resolves the project picked in a tree widget and prints its source-folder settings. getProject
 * reads the first selected item's text as a project name. It picks that project's "src" folder if
 * it exists, or else the folder at the project's full path. It then calls createTestFile, which
 * builds a source entry for that folder and prints the source entries of every build
 * configuration.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class GetReferenceProject {
	/**
	 * Stays null when the no-argument constructor is used, and getProject then fails.
	 */
	private Tree tree = null;
	private IProject refProject = null;
	private IFolder folder = null;
	public GetReferenceProject(){
	}
	public GetReferenceProject(Tree tree){
		this.tree = tree;
	}
	/**
	 * Requires at least one selected tree item; an empty selection makes item[0] throw. refProject
	 * and folder are set here and read by createTestFile, so this must run before it.
	 */
	public void getProject(){
		TreeItem[] item = tree.getSelection();
		String projectName = item[0].getText();
		refProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if(refProject.getFolder("src").exists())
			folder = refProject.getFolder("src");
		else
			folder = refProject.getFolder(refProject.getFullPath());
			
		createTestFile();
	}
	public void createTestFile(){
		ICSourceEntry newEntry =  new CSourceEntry(folder, null, 0);

		System.out.println("[newEntry:]" +newEntry.getName());
		
		// Takes the project's description as CDT returns it and never writes it back.
		ICProjectDescription description = CCorePlugin.getDefault().getProjectDescription(refProject);
		ICConfigurationDescription[] config = description.getConfigurations();
		for(int i = 0 ; i < config.length ; i++){
			ICSourceEntry[] entry = config[i].getSourceEntries();
			for(int j = 0; j < entry.length ;j++){
				System.out.println("[Entry:]" +entry[j].getValue());
				if(16 == entry[j].getKind()){
					entry[j].getFullPath();
				}
			}
		}
	}
}
