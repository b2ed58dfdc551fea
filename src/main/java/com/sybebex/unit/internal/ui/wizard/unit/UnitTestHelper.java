/*
 * Turns the wizard page's selections into C++ test sources. It either creates a new header in inc
 * and a source in src from TemplateHeaderFile, or merges additions into existing files through
 * UnitTestCaseAppender. Method names come from the checked leaves of the page's class tree: nested
 * scopes are flattened with underscores, operators are mapped to names through OperatorHash, and
 * repeated names get numeric suffixes. Both entry points take the target project name from the
 * first segment of the page's location text.
 */
package com.sybebex.unit.internal.ui.wizard.unit;

import com.sybebex.unit.internal.ui.wizard.project.TemplateHelper4Unit;
import com.sybebex.unit.util.OperatorHash;
import com.sybebex.unit.util.StringUtil;
import com.sybebex.unit.util.UnitTestCaseAppender;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class UnitTestHelper {
	
	private UnitTestWizardPage badaUnitTestPage = null;
	/**
	 * Maps operator keys such as "+" or "o++" to the text used in generated method names.
	 */
	private OperatorHash hash = new OperatorHash();
	
	public UnitTestHelper(UnitTestWizardPage badaUnitTestPage)
	{
		this.badaUnitTestPage = badaUnitTestPage;
	}

	/**
	 * SWT treats '&' in a button label as a mnemonic marker, so it is stripped to leave the plain
	 * stub name.
	 */
	public String[] getStubMethodName() {
		
		List<Button> stubMethodList = badaUnitTestPage.getStubMethod();
		String[] stubMethodName = new String[stubMethodList.size()];
		for (int i=0; i < stubMethodList.size(); i++) {
			stubMethodName[i] = stubMethodList.get(i).getText().replaceAll("&", "");
		}
		return stubMethodName;
	}
	
	/**
	 * Each top-level item contributes comma-terminated names, so the joined string splits cleanly
	 * on commas before duplicates are renumbered.
	 */
	public String[] getRefMethodName(Tree methodTree) {
		
		TreeItem[] methodNames;
		methodNames = methodTree.getItems();
		String methods = "";
		String[] ret = null;
		
		for (int i=0; i < methodNames.length; i++) {
			methods += getChildItemName(methodNames[i]);
		}
		
		String[] tmp = StringUtil.toStringArray(methods, ",");

		ret = modifyDuplicatedMethods(tmp);
		
		return ret;
	}
	
	/**
	 * Walks up the ancestors, prefixing each with "::"; a leaf "f" under "B" under "A" yields
	 * "A::B::f".
	 */
	public String generateParentText(TreeItem ti){
		String name = ti.getText();
		for (TreeItem pa=ti.getParentItem();pa != null;pa=pa.getParentItem()) {
			name = pa.getText()+"::"+name;
		}
		
		return name;
	}
	
	/**
	 * Recurses into branches; only a checked leaf without "instance" data contributes, as "name,".
	 * Everything else contributes an empty string.
	 */
	public String getChildItemName(TreeItem ti) {
		
		TreeItem[] methodNames;
		int count;
		String strMethodNames = "";
		
		if(ti.getItemCount() > 0 ){
			methodNames = ti.getItems();
			for (int i=0; i< methodNames.length; i++) {
				strMethodNames += getChildItemName(methodNames[i]);
			}
		} else {
			
			if (ti.getChecked() && (ti.getData("instance") == null)) {
				
				String tmp = generateParentText(ti);
				
				// Drops the outermost ancestor, so "A::B::f" becomes "B::f". A string that starts
				// with "::" is left as it is, because idx must be greater than zero.
				int idx = tmp.indexOf("::");
				if (idx > 0) {
					tmp = tmp.substring(idx+2);
				}				
				
				// Remaining scope separators become underscores, so "B::f" turns into "B_f".
				if (tmp.indexOf("::") > 0) {
					tmp = tmp.replace("::", "_");
				}

				// An operator of a nested class keeps its class prefix: "Cls_operator+" is named as
				// "Cls_" followed by the name of "operator+".
				String prefix = tmp.contains("_operator") ? tmp.substring(0, tmp.lastIndexOf("_operator") + 1) : "";
				tmp = tmp.substring(prefix.length());
				if (isOperator(tmp)) {
					// "operator +" becomes "+", which is the form the hash keys use.
					tmp = tmp.replace("operator", "").trim();
					
					// An operator leaf must carry an Integer "paramCount"; a missing value fails
					// when it is unboxed.
					count = (Integer)ti.getData("paramCount");
					// With zero or one parameter, symbols shared by several operators get distinct
					// keys. For example, "&" with zero parameters becomes "&o" and with one
					// becomes "o&o".
					if (count < 2) {
						if(tmp.charAt(0) == '*')
							tmp = "*o";
						if(tmp.charAt(0) == '&' && count == 0)
							tmp = "&o";
						if(tmp.charAt(0) == '&' && count == 1)
							tmp = "o&o";
						if(tmp.startsWith("++"))
							tmp = "o++";
						if(tmp.startsWith("--"))
							tmp = "o--";
						if(tmp.charAt(0) == ',')
							tmp = "comma";
						
					}
					
					strMethodNames = prefix + hash.getValue(tmp) + ",";
					
				} else {
					strMethodNames = prefix + tmp + ",";
				}				
			}
		}				
		
		return strMethodNames;
	}
	
	/**
	 * tmp is the same array as methods, so renaming happens in place. For ["f","f","f"], the pass
	 * for i=0 gives ["f","f1","f2"]. Later passes compare the renamed entries and find only
	 * themselves.
	 */
	public String[] modifyDuplicatedMethods(String[] methods) {
		
		int count;
		String[] tmp = methods;
		
		for(int i = 0; i < methods.length; i++) {
			count = 0;

			for (int j=0; j<methods.length; j++) {
				if (methods[i].equals(methods[j])) {
					count++;
					if (count > 1) {
						tmp[j] = tmp[j] + (count-1);
					}					
				}
			}			
		}
		return tmp;		
	}
	
	private boolean isOperator(String methodName) {
		if (methodName.startsWith("operator")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Writes fresh header and source files for the chosen class and returns the workspace path of
	 * the source file for the editor.
	 */
	public String createTestFile() {
		String fileName = badaUnitTestPage.getFileName().getText();
		IPath refFilePath = new Path(badaUnitTestPage.getClassUnderTest().getText());
		Tree classTree = badaUnitTestPage.getTree();
		
		String headerPath = "/inc/";
		String cppPath = "/src/";		
		
		String[] location = StringUtil.toStringArray(badaUnitTestPage.getLocation().getText(), "/");
		String projectName = location[0];

		String[] stubMethodNames = getStubMethodName();
		String[] refMethodNames = getRefMethodName(classTree);
		String[] includeFileNames = getIncludeFileNames(refFilePath.toString());
		boolean bConstructor = badaUnitTestPage.getConstructor().getSelection();		
		
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
    	// Creates Header File
		String tempText = TemplateHeaderFile.makeTemplateText(fileName, stubMethodNames, refMethodNames, bConstructor);
		// Creates Cpp File
		String tempTextCpp = TemplateHeaderFile.makeTemplateTextCpp(fileName, includeFileNames, 
															 stubMethodNames, refMethodNames, bConstructor);
		
		// Add Headerfile to Project file and Cpp file to Project file "src" directory
		TemplateHelper4Unit.createFile(project, tempText, headerPath + fileName + ".h");		
		TemplateHelper4Unit.createFile(project, tempTextCpp, cppPath + fileName + ".cpp");
		
		//Copy the file under test into the same relative path of this project
		String[] refSeg = refFilePath.segments();
		// Copies only paths with at least three segments, such as "Other/inc/A.h"; a path like
		// "Other/A.h" is not copied.
		if (refSeg.length > 2) {
			IPath prjPath = project.getLocation();
			IPath prjPath_ABS = prjPath.makeAbsolute();
			String[] prjSeg = prjPath_ABS.segments();	
			
			// Cuts the project folder name off its location to get the directory that holds the
			// project, which is then prefixed to the absolute path of the file under test.
			int prjNameIndex = prjPath_ABS.toString().lastIndexOf(prjSeg[prjSeg.length - 1]);
			String runtimeRoot = prjPath_ABS.toString().substring(0, prjNameIndex);	
			File srcFile = new File(runtimeRoot + refFilePath.makeAbsolute().toOSString());
			// Drops the source project's name, so "Other/inc/A.h" lands in this project as
			// "inc/A.h".
			IPath destFile_PATH = prjPath_ABS.append(refFilePath.removeFirstSegments(1));	
			
			try {
				TemplateHelper4Unit.copyBinaryFile2(srcFile, destFile_PATH.toFile());
				// The file was written with java.io, so the workspace must be refreshed before it
				// can see it.
				project.getFile(refFilePath.removeFirstSegments(1)).refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (IOException e) {
				e.getMessage();
			} catch (CoreException e) {
				e.getMessage();
			}		
		}
		return "/" + projectName + cppPath + fileName + ".cpp";
	}

	/**
	 * Merges the selected items into the existing test files in a fixed order: constructor, stubs,
	 * methods, then includes. It returns the header path, or null when the appender cannot be
	 * built.
	 */
	public String addToTestFile() {
		String[] location = StringUtil.toStringArray(badaUnitTestPage.getLocation().getText(), "/");
		String projectName = location[0];
		IPath refFilePath = new Path(badaUnitTestPage.getClassUnderTest().getText());
		
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		String fileName = badaUnitTestPage.getFileName().getText();
		
		String headerPath = "/inc/";
		String cppPath = "/src/";		

		UnitTestCaseAppender appender = null;
		try {
			// If the existing test file cannot be read, the page shows why and nothing is written.
			appender = new UnitTestCaseAppender(project, fileName, refFilePath);
		} catch (CModelException e) {
			e.printStackTrace();
			badaUnitTestPage.setErrorMessage(e.getMessage());
			return null;
		}
		
		if(badaUnitTestPage.getConstructor().getSelection()) {
			appender.addConstructor();
		}
		appender.addStubMethods(getStubMethodName());
		appender.addMethods(getRefMethodName(badaUnitTestPage.getTree()));
		appender.addIncludePaths(getIncludeFileNames(refFilePath.toString()));		
		// Called after all additions and before either source is read back.
		appender.closeUnits();
		
		// Add headerfile to Project file and cpp file to Project file "src" directory
		TemplateHelper4Unit.createFile(project, appender.getHeaderSource(), headerPath + fileName + ".h");
		TemplateHelper4Unit.createFile(project, appender.getCppSource(), cppPath + fileName + ".cpp");
		return "/" + projectName + headerPath + fileName + ".h";
	}
	
	/**
	 * A class-under-test file ending in "cpp" (in any case) uses the page's include list; any
	 * other file includes itself. Entries starting with "./" or "../" are made absolute from the
	 * workspace root plus the file's directory. For example, "./b.h" next to "/P/src/a.cpp"
	 * becomes root + "/P/src/" + "b.h", while "../" entries keep their "../".
	 */
	private String[] getIncludeFileNames(String headerPath) {
		String fileName = headerPath.substring(headerPath.lastIndexOf("/")+1);
		
		List<String> includeList;
		if (fileName.toLowerCase().endsWith("cpp")) {
			includeList = badaUnitTestPage.getCppIncludeList();
		} else {
			includeList = new ArrayList<String>();
			includeList.add(fileName);
		}
		
		String[] incList = includeList.toArray(new String[includeList.size()]);
		IWorkspace workspace = badaUnitTestPage.getWorkspace();
		String root = workspace.getRoot().getLocation().toString() + "/";
		for (int i = 0; i < incList.length; i++) {
			if (incList[i].startsWith("./")) {
				incList[i] = incList[i].substring(2);
				incList[i] = root + headerPath.replace(fileName, "") + incList[i];
			}
			else if (incList[i].startsWith("../")) {
				incList[i] = root + headerPath.replace(fileName, "") + incList[i];
			}
		}
		
		return incList;
	}
}
