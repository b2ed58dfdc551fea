/*
 * Turns the selections on a unit test wizard page into C++ test source files. Stub method buttons,
 * checked leaves of the class tree and the include list of the class under test are read from the
 * page and converted into test method names, with qualified names flattened, operators mapped
 * through OperatorHash and duplicates numbered. createTestFile feeds those names to
 * TemplateHeaderFile to build new sources, while addToTestFile feeds them to UnitTestCaseAppender
 * to extend existing ones. Both write the header to /inc/ and the source to /src/ of the project
 * named by the first segment of the page's location text.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.internal.ui.wizard.unit.TemplateHeaderFile;
import com.sybebex.unit.util.OperatorHash;
import com.sybebex.unit.util.StringUtil;
import com.sybebex.unit.util.UnitTestCaseAppender;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class UnitTestHelper {

	private UnitTestWizardPage										badaUnitTestPage			= null;
	/**
	 * Shared by every getChildItemName call to turn operator symbols into the names used in test
	 * methods.
	 */
	private OperatorHash				hash;
	
	public UnitTestHelper(UnitTestWizardPage badaUnitTestPage ) {
		hash = new OperatorHash();
		this.badaUnitTestPage = badaUnitTestPage;
	}
	
	/**
	 * Get stub method list
	 * @return
	 */
	public String[] getStubMethodName() {
		List<Button> stubMethodList = badaUnitTestPage.getStubMethod();
		String[] stubMethodName = new String[stubMethodList.size()];
		for (int i = 0; i < stubMethodList.size(); ++i) {
			// Removes every "&", the SWT mnemonic marker, so a button labelled "&Init" yields
			// "Init".
			stubMethodName[i] = stubMethodList.get(i).getText().replaceAll("&", "");
		}
		return stubMethodName;
	}
	
	/**
	 * Get reference method list
	 * @return
	 */
	public String[] getRefMethodName(Tree methodTree) {
		TreeItem[] methodNames = methodTree.getItems();
		String methods = "";
		for (int i = 0; i < methodNames.length; ++i) {
			// Each call returns comma-terminated names, so the concatenation is a single
			// comma-separated list for all top-level items.
			methods += getChildItemName(methodNames[i]);
		}
		
		// Duplicate numbering runs after splitting, so names from different classes that flatten
		// to the same text are also told apart.
		return modifyDuplicatedMethods(StringUtil.toStringArray(methods, ","));
	}

	/**
	 * Build the item text qualified with all parent item texts, separated by "::"
	 * @param ti
	 * @return
	 */
	public String generateParentText(TreeItem ti) {
		// For an item "Add" under "Calc" under "NS" the result is "NS::Calc::Add".
		String name = ti.getText();
		
		TreeItem pa = ti.getParentItem();
		while(pa!=null) {
			name = pa.getText() + "::" + name;
			pa = pa.getParentItem();
		}
		return name;
	}
	
	/**
	 * Get the child item name
	 * @param ti
	 * @return
	 */
	public String getChildItemName(TreeItem ti) {
		// Only leaf items produce names; an item with children contributes just what its
		// descendants return.
		String strMethodNames = "";
		
		if(0 < ti.getItemCount()) {
			TreeItem[] methodNames = ti.getItems();
			for (int i = 0; i < methodNames.length; ++i) {
				strMethodNames += getChildItemName(methodNames[i]);
			}
		} else {
			// Unchecked leaves and leaves carrying "instance" data are left out.
			if(ti.getChecked() && ti.getData("instance")==null) {
				
				String tmp = generateParentText(ti);
				
				// Drops the outermost qualifier and joins the rest with "_": "NS::Calc::Add"
				// becomes "Calc::Add" and then "Calc_Add", while "Calc::Add" becomes just "Add".
				int idx = tmp.indexOf("::");
				if (idx>0)
					tmp = tmp.substring(idx+2);
				
				if (tmp.indexOf("::")>0)
					tmp = tmp.replace("::", "_");
				
				// An operator of a nested class keeps its class prefix: "Cls_operator+" is named as
				// "Cls_" followed by the name of "operator+".
				String prefix = tmp.contains("_operator") ? tmp.substring(0, tmp.lastIndexOf("_operator") + 1) : "";
				tmp = tmp.substring(prefix.length());
				if (isOperator(tmp)) {
					tmp = tmp.replace("operator", "").trim();
		
					// Operator leaves must carry an Integer "paramCount"; with fewer than two
					// parameters the symbol is rewritten into a key that separates unary from
					// binary forms, so "&" with one parameter becomes "o&o".
					int count = (Integer)ti.getData("paramCount");
					if (count<2) {
						if (tmp.charAt(0)=='*') tmp = "*o";
						if (tmp.charAt(0)=='&' && count==0) tmp = "&o";   // Address-of operator (1)
						if (tmp.charAt(0)=='&' && count==1) tmp = "o&o"; // Bitwise AND (2)
						if (tmp.startsWith("++")) tmp = "o++";
						if (tmp.startsWith("--")) tmp = "o--";
						if (tmp.charAt(0)==',') tmp = "comma";
					}
					
					// The operator key is replaced by its OperatorHash value and the nested class
					// prefix is put back in front.
					strMethodNames += prefix + hash.getValue(tmp) + ",";
				} else {
					strMethodNames += prefix + tmp + ",";
				}
			}
		}
		return strMethodNames;
	}
	
	/**
	 * 중복 Method 이름 변경
	 * @param methods
	 * @return
	 */
	public String[] modifyDuplicatedMethods(String[] methods) {
		// tmp is the same array as methods, so renaming is done in place and later comparisons see
		// the new names: ["Add","Add","Add"] becomes ["Add","Add1","Add2"], and "Add1" then no
		// longer matches "Add".
		String[] tmp = methods;
		
		for(int i = 0; i<methods.length; i++) {
			int count = 0;
			for(int j = 0; j<methods.length; j++) {
				if(methods[i].equals(methods[j])) {
					++count;
					if(1 < count) { 
						tmp[j] = tmp[j] + (count - 1);
					}
				}
			}
		}
		return tmp;
	}
	
	/**
	 * test method name이 operator인지 검사
	 * @param methodName
	 * @return true : 연산자 인 경우, false : operator가 아닌 경우
	 */
	private boolean isOperator(String methodName) {
		if(methodName.startsWith("operator")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Create a new test file 
	 * @return
	 */
	public String createTestFile() {
		// All names are taken from the page before the templates are built, and both files are
		// then written with the same fileName.
		String fileName = badaUnitTestPage.getFileName().getText();
		IPath refFilePath = new Path(badaUnitTestPage.getClassUnderTest().getText());
		Tree classTree = badaUnitTestPage.getTree();
		
		String headerPath, cppPath;
		headerPath = "/inc/";
		cppPath = "/src/";
		
		String[] location = StringUtil.toStringArray(badaUnitTestPage.getLocation().getText(), "/");
		// The project is the first "/"-separated segment of the location, so "MyPrj/src" selects
		// project "MyPrj".
		String projectName = location[0];
		
		String[] stubMethodNames = getStubMethodName();
		String[] refMethodNames = getRefMethodName(classTree);
		String[] includeFileNames = getIncludeFileNames( refFilePath.toString() );
		boolean bConstructor = badaUnitTestPage.getConstructor().getSelection();
		
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		String tempText, tempTextCpp;
		tempText = TemplateHeaderFile.makeTemplateText(fileName, stubMethodNames, refMethodNames, bConstructor);
		tempTextCpp = TemplateHeaderFile.makeTemplateTextCpp(fileName, includeFileNames, stubMethodNames, refMethodNames, bConstructor);
		
		TemplateHelper4Unit.createFile(project, tempText, headerPath + fileName + ".h");
		TemplateHelper4Unit.createFile(project, tempTextCpp, cppPath + fileName + ".cpp");
		
		// Returns the workspace path of the generated .cpp file, for example
		// "/MyPrj/src/CalcTest.cpp".
		return "/"+ projectName + cppPath + fileName + ".cpp";
	}
	
	/**
	 * Add a test file in the existing file 
	 * @return the test file path
	 */
	public String addToTestFile() {
		String[] location = StringUtil.toStringArray(badaUnitTestPage.getLocation().getText(), "/");
		String projectName = location[0];
		IPath refFilePath = new Path(badaUnitTestPage.getClassUnderTest().getText());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		String fileName = badaUnitTestPage.getFileName().getText();
		
		String headerPath, cppPath;
		headerPath = "/inc/";
		cppPath = "/src/";
		
		UnitTestCaseAppender appender = null;
		try {
			// If the appender cannot be built, the error is shown on the page and null is
			// returned, so nothing is written.
			appender = new UnitTestCaseAppender(project, fileName, refFilePath);
		} catch (CModelException e) {
			e.printStackTrace();
			badaUnitTestPage.setErrorMessage(e.getMessage());
			return null;
		}

		if (badaUnitTestPage.getConstructor().getSelection())
			appender.addConstructor();
		
		appender.addStubMethods(getStubMethodName());
		appender.addMethods(getRefMethodName(badaUnitTestPage.getTree()));
		appender.addIncludePaths( getIncludeFileNames( refFilePath.toString() ) );
		// closeUnits runs after every add call and before either source is read back for writing.
		appender.closeUnits();

		TemplateHelper4Unit.createFile(project, appender.getHeaderSource(), headerPath + fileName + ".h");
		TemplateHelper4Unit.createFile(project, appender.getCppSource(), cppPath + fileName + ".cpp");
		
		// Unlike createTestFile, this returns the path of the header, for example
		// "/MyPrj/inc/CalcTest.h".
		return "/"+ projectName + headerPath + fileName + ".h";
	}
	
	/**
	 * Get include file names in the reference file
	 * @param headerPath
	 * @return
	 */
	private String[] getIncludeFileNames(String headerPath) {
		String fileName = headerPath.substring(headerPath.lastIndexOf("/") + 1);
		List<String> includeList;
		
		// A reference ending in "cpp" takes the include list gathered by the page, and any other
		// reference includes only its own file name.
		if(fileName.toLowerCase().endsWith("cpp")) {
			includeList = badaUnitTestPage.getCppIncludeList();
		} else { //header
			includeList = new ArrayList<String>();
			includeList.add(fileName);
		}

		String incList[] = includeList.toArray(new String[includeList.size()]);
		
		IWorkspace workspace = badaUnitTestPage.getWorkspace();
		String root = workspace.getRoot().getLocation().toString() + "/";
		
		// Relative entries become absolute paths on disk: with workspace root "/ws/" and
		// headerPath "MyPrj/inc/Calc.h", "./util.h" becomes "/ws/MyPrj/inc/util.h" and
		// "../common.h" becomes "/ws/MyPrj/inc/../common.h"; other entries are left unchanged.
		for(int i = 0; i < incList.length; i++) {
			if(incList[i].startsWith("./")) {
				incList[i] = incList[i].substring(2);
				incList[i] = root + headerPath.replace(fileName, "") + incList[i];
			} else if(incList[i].startsWith("../")) {
				incList[i] = root + headerPath.replace(fileName, "") + incList[i];
			}
		}
		
		return incList;
	}
}
