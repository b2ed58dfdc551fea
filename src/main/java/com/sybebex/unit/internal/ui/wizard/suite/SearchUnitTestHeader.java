/*
 * Collects the names of classes in a project's header files that list "TestCase" as a direct
 * superclass. getTestCaseHeader gets header entries for the project from GetHeaderFileList and
 * takes a workspace path from each entry. It then builds a CDT translation unit for that file and
 * checks the superclass names of each top-level structure. The project must come from the
 * one-argument constructor, because the no-argument constructor leaves it null.
 */
package com.sybebex.unit.internal.ui.wizard.suite;

import com.sybebex.unit.internal.ui.resource.GetHeaderFileList;
import com.sybebex.unit.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IInclude;
import org.eclipse.cdt.core.model.IStructure;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.ui.IncludesGrouping;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

@SuppressWarnings("restriction")

public class SearchUnitTestHeader {
	
	public SearchUnitTestHeader() {}
	
	public SearchUnitTestHeader(IProject project) {
		this.project = project;
	}
		
	/**
	 * Searches the header files for classes derived from TestCase.
	 * 
	 * @return list of the test case class names
	 * @throws CModelException
	 */
	
	public List<String> getTestCaseHeader() throws CModelException{
		GetHeaderFileList getHeaderFileList = new GetHeaderFileList();
		List<String> testCaseList = new ArrayList<String>();
		List<String> classList = getHeaderFileList.separateElement(project);
		
		for(int i = 0; i < classList.size(); i++) {
			String headerFileInfo = classList.get(i);
			// Token 1 of the entry split on " - " is used as the path. A leading "/" is added if
			// missing so the path is workspace-rooted, e.g. "Proj/inc/A.h" becomes
			// "/Proj/inc/A.h".
			String headerFilePath = StringUtil.tokenWork(headerFileInfo, " - ")[1];
			if(!headerFilePath.startsWith("/"))
				headerFilePath = "/" + headerFilePath;

			IPath filePath = new Path(headerFilePath);
			IFile headerFile = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
			// This local shadows the field. The C model comes from the project that actually owns
			// the header file.
			IProject project = headerFile.getProject();
			ICProject cProject = CoreModel.getDefault().create(project);
			ITranslationUnit unit = CoreModel.getDefault().createTranslationUnitFrom(cProject, filePath);
			
			// Create a list that will initially reflect the ordering of elements in the C file.
			Object[] children = unit.getChildren();
			
			// Include elements are dropped and replaced by a single IncludesGrouping at index 0.
			// That grouping is not an IStructure, so it shifts positions but never adds a name.
			boolean hasInclude = false;
			
			// Includes are grouped into a single element at the front.
			ArrayList<Object> list = new ArrayList<Object>(children.length);
			for (int j = 0; j < children.length; ++j) {
				if (children[j] instanceof IInclude) {
					hasInclude = true;
				}
				else {
					list.add(children[j]);
				}
			}
			
			if (hasInclude) {
				list.add(0, new IncludesGrouping(unit));
			}

			children = list.toArray();
			for (int j = 0; j < children.length; j++) {	
				// Only direct children of the translation unit are examined, so classes nested
				// inside a namespace or another element are not found.
				if (children[j] instanceof IStructure) {
					IStructure structure = (IStructure) children[j];

					String[] superClassName = structure.getSuperClassesNames();
					for (int k = 0; k < superClassName.length; k++) {
						// An exact string match is used, so only a direct base written as
						// "TestCase" counts. Indirect derivation through another class is not
						// detected.
						if (superClassName[k].equals("TestCase")) {
							testCaseList.add(structure.getElementName());
						}
					}

				}
			}
		}
		// Names from all headers go into one list, so a class name found in two headers appears
		// twice.
		return testCaseList;
	}
	private IProject project = null;
}
