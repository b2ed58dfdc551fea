/*
 * Returns the text of a C++ header without writing any file. The text is an include guard, an
 * optional include and base class taken from refClass and refClassName, and one empty void method
 * per stub name declared throw(std::exception). It adds one empty Test method per ref method name
 * only when refClass is present, then closes the class and the guard.
 */
package com.sybebex.unit.internal.ui.wizard.suite;

import com.sybebex.unit.util.StringUtil;

import org.eclipse.core.resources.IFile;

public class TemplateSuitHeaderFile {
	
	/**
	 * This is template of header file using to create new header file.
	 * 
	 * @param fileName
	 * @param refClass
	 * @param refClassName
	 * @param stubMethodNames
	 * @param refMethodNames
	 * @return string of class.
	 */
	
	public static String makeTemplateText(String fileName, IFile refClass,
			String refClassName, String stubMethodNames[], String[] refMethodNames) {

		StringBuffer tempText = new StringBuffer();
		
		String refClassPath ="";
		
		// The guard is the upper-cased fileName plus "_H_", e.g. "MySuite" gives MYSUITE_H_.
		tempText.append("#ifndef " + fileName.toUpperCase() + "_H_" + "\n");
		tempText.append("#define " + fileName.toUpperCase() + "_H_" + "\n");
		
		if(refClass != null) {
			// Only the immediate parent folder's name is used, e.g. a file at inc/Foo.h gives
			// "#include <inc/Foo.h>".
			refClassPath = refClass.getParent().getName() + "/" + refClass.getName();
			tempText.append("#include <" + refClassPath + ">" + "\n");
			tempText.append("class " + fileName + ":" + " " + "public" + " " + refClassName + " " + "{" + "\n");
		}
		else {
			tempText.append("class " + fileName + " " + "{" + "\n");
		}
		
		if(stubMethodNames != null) {
			for(int i=0; i<stubMethodNames.length; i++) {
				// Each method repeats its own "public:" line.
				tempText.append("\t" + "public:" +"\n");
				tempText.append("\t\t" + "void ");
				tempText.append(stubMethodNames[i] + " "
						+ "throw" + "(std::exception)"
						+ " " + "{" + "\n");
				tempText.append("\n");
				tempText.append("\t\t" + "}" + "\n");
			}
		}
		
		if(refClass != null && refMethodNames != null) {
			for(int i=0; i<refMethodNames.length; i++) {
				tempText.append("\t");
				tempText.append("public:" + "\n");
				tempText.append("\t\t");
				// The part before "(" is passed through firstWordUpper and prefixed with "Test" to
				// name an empty, parameterless void method.
				String methodWord[] = StringUtil.tokenWork(refMethodNames[i], "(");
				tempText.append("void Test" + StringUtil.firstWordUpper(methodWord[0]) + "()" + " " + "{" + "\n");
				tempText.append("\n");
				tempText.append("\t\t");
				tempText.append("}" + "\n");
			}
		}
		
		tempText.append("};" + "\n");
		tempText.append("#endif" + "\n");
		return tempText.toString();
	}
}
