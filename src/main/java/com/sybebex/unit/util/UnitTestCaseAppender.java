/*
 * Reads an existing test suite's .cpp and .h files into string buffers and inserts generated C++
 * into them: a constructor and destructor, fixture stub methods, #include lines, and test methods
 * with SIMPLE_TEST registrations. Checks for existing members use the units' parsed children,
 * which reflect the files as loaded, while all insertions edit only the buffers. The add methods
 * and closeUnits dereference both units, which stay null when the constructor finds a file
 * missing. Callers read the results through getHeaderSource and getCppSource.
 */
package com.sybebex.unit.util;

import com.sybebex.unit.internal.ui.wizard.unit.TestCaseMessages;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IInclude;
import org.eclipse.cdt.core.model.IStructure;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class UnitTestCaseAppender {
	/**
	 * These folders are combined with the class name to find the files: class Foo gives /inc/Foo.h
	 * and /src/Foo.cpp.
	 */
	public final String headerPath = "/inc/";

	public final String cppPath = "/src/";

	/**
	 * Starts with a tab; the constructor declarations go on the line after the first occurrence of
	 * this text in the header.
	 */
	public final String textPublic = "	public:";

	public final String stubPreComment = TestCaseMessages.StubMethod_PreComment;

	/**
	 * A new, unsuffixed SIMPLE_TEST registration is inserted just before the first occurrence of
	 * this text.
	 */
	public final String methodAddLocationKey_Declare = "	TESTSUITE_END";

	/**
	 * The header is searched from its end for this text, and a new test declaration goes after the
	 * last line containing it.
	 */
	public final String methodAddLocationKey = "();";

	/**
	 * Set from the constructor's fileName argument; used both to locate the files and inside the
	 * generated code.
	 */
	public String className = null;

	private StringBuffer cppSource = new StringBuffer();

	private StringBuffer headerSource = new StringBuffer();

	private IProject project = null;

	private ITranslationUnit cppTranslationUnit = null;

	private ITranslationUnit headerTranslationUnit = null;

	public UnitTestCaseAppender(
			IProject	project,
			String		fileName,
			IPath		targetFilePath) throws CModelException {

		this.project = project;
		this.className = fileName;

		IFile cpp = this.project.getFile(
				cppPath + this.className + ".cpp");
		IFile header = this.project.getFile(
				headerPath + this.className + ".h");
		// The target file is only checked for existence; its content is never read.
		IFile targetFile = this.project.getWorkspace().getRoot().getFile(targetFilePath);

		// If any of the three files is missing, both units stay null and both buffers stay empty.
		if (cpp.exists() && header.exists() && targetFile.exists()) {
			ICProject cProject = CoreModel.getDefault().create(project);

			cppTranslationUnit = CoreModel.getDefault().createTranslationUnitFrom(cProject, cpp.getLocationURI());
			cppSource.append(cppTranslationUnit.getContents());

			headerTranslationUnit = CoreModel.getDefault().createTranslationUnitFrom(cProject, header.getLocationURI());
			headerSource.append(headerTranslationUnit.getContents());
		}
	}

	public void closeUnits() {
		try {
			cppTranslationUnit.close();
			headerTranslationUnit.close();

		} catch (CModelException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds header declarations of the default constructor and the virtual destructor, indented
	 * two tabs and followed by a blank line.
	 */
	private String getConstructorSource() {
		return	"		" + className		+ "()" 			+ ";" 				+ "\n" +
				"	"		+ "	"				+ "virtual"		+ " " + "~" + className + "()" + ";" 				+ "\n" +
				"\n";
	}

	private String getConstructorSource_Cpp() {
		return	"\n" +
				"\n" +
				className + "::" + className + "()" 		+ "\n" +
				"{"			 												+ "\n" +
				"	"		+ "// TODO:" 								+ "\n" +
				"	"		+ "// Auto-generated constructor stub"		+ "\n" +
				"}" 	+ "\n" +
				"\n" +
				className + "::~" + className + "()" 		+ "\n" +
				"{"			 												+ "\n" +
				"	"		+ "// TODO:" 								+ "\n" +
				"	"		+ "// Auto-generated destructor stub"		+ "\n" +
				"}"	+ "\n";
	}

	/**
	 * The four known fixture names get a comment line before the declaration; any other name gets
	 * only "void name();".
	 */
	private String getStubMethodSource(String stubMethodName) {
		String tmp = "";
		if (stubMethodName.equals(TestCaseMessages.StubMethod_SetUpBefore)) {
			tmp = "		" + TestCaseMessages.StubMethod_SetUpBefore_Comment_Cpp + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_TearDownAfter)) {
			tmp = "		" + TestCaseMessages.StubMethod_TearDownAfter_Comment_Cpp + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_SetUp)) {
			tmp = "		" + TestCaseMessages.StubMethod_SetUp_Comment_Cpp + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_TearDown)) {
			tmp = "		" + TestCaseMessages.StubMethod_TearDown_Comment_Cpp + "\n";
		}

		tmp += "		" + "void" + " " + stubMethodName + "();" + "\n";

		return tmp;
	}

	private String getStubMethodSource_Cpp(String stubMethodName) {
		String tmp = "void" + " " + className + "::" + stubMethodName + "()" + "\n";

		tmp += "{" + "\n" +
				"	" + "// TODO:" + "\n";

		if (stubMethodName.equals(TestCaseMessages.StubMethod_SetUpBefore)) {
			tmp += "	" + TestCaseMessages.StubMethod_SetUpBefore_Comment + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_TearDownAfter)) {
			tmp += "	" + TestCaseMessages.StubMethod_TearDownAfter_Comment + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_SetUp)) {
			tmp += "	" + TestCaseMessages.StubMethod_SetUp_Comment + "\n";
		} else if (stubMethodName.equals(TestCaseMessages.StubMethod_TearDown)) {
			tmp += "	" + TestCaseMessages.StubMethod_TearDown_Comment + "\n";
		}

		tmp += "}" + "\n\n";

		return tmp;
	}

	/**
	 * The name is passed through StringUtil.firstWordUpper and wrapped in a tab-indented
	 * SIMPLE_TEST(...) line with no trailing newline.
	 */
	private String getMethodSource_Declare(String methodName) {
		return "	" + "SIMPLE_TEST(" + StringUtil.firstWordUpper(methodName) + ")";
	}

	private String getMethodSource(String methodName) {
		return "		" + "void" + " " + methodName + "();";
	}

	private String getMethodSource_Cpp(String methodName) {
		String method =
				"void" + " " + className + "::" + methodName + "()"	+ 				"\n" +
				"{"	 																+ "\n" +
				"	"		+ "// TODO:" 											+ "\n" +
				"	"		+ "// add test code here."								+ "\n" +
				"	"		+ "TestFailMessage(\"Not yet implemented\")"			+ ";" + "\n" +
				"}"																	+ "\n" +
				"\n";
		return method;
	}

	/**
	 * Acts only when no structure in the header has a method named after the class. The
	 * declarations go after the "public:" line, and the definitions go after the
	 * REGISTER_TESTSUITE line of the .cpp.
	 */
	public void addConstructor() {
		if (headerTranslationUnit.hasChildren()) {
			try {
				if (!hasMethod(headerTranslationUnit.getChildren(), className)) {
					headerSource.insert(
							getIndexOfLineEndFromSource(headerSource, textPublic), getConstructorSource());
					String key = ("REGISTER_TESTSUITE(" + className + ")");
					cppSource.insert(getIndexOfLineEndFromSource(cppSource, key), getConstructorSource_Cpp());
				}
			} catch (CModelException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries each place in turn: after the stub comment line, after the destructor, after
	 * "public:", before the last "}", and finally before the last character. A line that is not
	 * found gives the position before the last character.
	 */
	private int getHeaderStubMethodLocation() {
		int location =
				getIndexOfLineEndFromSource(headerSource, stubPreComment);

		// Each fallback is tried only when the previous search returned length - 1, which is the
		// not-found value of getIndexOfLineEndFromSource.
		if (location == headerSource.length() - 1) {
			location =
					getIndexOfLineEndFromSource(headerSource, ("~" + className));
		}

		if (location == headerSource.length() - 1) {
			location =
					getIndexOfLineEndFromSource(headerSource, textPublic);
		}

		if (location == headerSource.length() - 1) {
			location =
					headerSource.lastIndexOf("}");
		}

		if (location < 0) {
			location =
					headerSource.length() - 1;
		}

		return location;
	}

	/**
	 * Returns the start of the first match rather than its line end, so inserted text lands before
	 * the key; a miss gives length - 1.
	 */
	private int getIndexFromSource(StringBuffer source, String key) {
		int index = source.indexOf(key);
		if (index < 0) {
			index = source.length() - 1;
		}

		return index;
	}

	// Returns the position just after the line containing the key, or the end of the source if not found.
	private int getIndexOfLineEndFromSource(StringBuffer source, String key) {
		int index = source.indexOf(key);
		// The test is > 0, so a match at index 0 counts as not found. If the key's line has no
		// newline, indexOf gives -1 and the result becomes 0.
		if(index > 0) {
			index = source.indexOf("\n", index) + "\n".length();
		} else {
			index = source.length() - 1;
		}

		return index;
	}

	/**
	 * Returns the position after the line holding the last match of key. If key is absent, returns
	 * the position of the last "};", or 0 for "#include".
	 */
	private int getLastIndexOfLineEndFromSource(StringBuffer source, String key) {
		int index = source.lastIndexOf(key);
		if (index >= 0) {
			// For example, a last match at 10 with the next newline at 25 gives 26.
			index = source.indexOf("\n", index) + "\n".length();
		} else {
			index = source.lastIndexOf("};");
		}
		// addIncludePaths reads this 0 as meaning no #include exists in the source.
		if(key.equals("#include") && source.lastIndexOf(key) < 0) {
			index = 0;
		}

		return index;
	}

	/**
	 * Each name is normalised in place in the caller's array by removing "()" and trimming, so "
	 * setUp() " becomes "setUp". Header declarations go at the stub location, and definitions are
	 * appended to the end of the .cpp buffer.
	 */
	public void addStubMethods(String[] stubMethods) {
		if (stubMethods != null && headerTranslationUnit.hasChildren()) {
			for (int i = 0; i < stubMethods.length; i++) {
				stubMethods[i] = stubMethods[i].replace("()", "");
				stubMethods[i] = stubMethods[i].trim();

				try {
					if (!hasMethod(headerTranslationUnit.getChildren(), stubMethods[i])) {
						// The location is recomputed for each stub because earlier inserts shift
						// the text.
						headerSource.insert(
								getHeaderStubMethodLocation(),
								getStubMethodSource(stubMethods[i]));
						cppSource.append(getStubMethodSource_Cpp(stubMethods[i]));
					}
				} catch (CModelException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds only names that are missing from the .cpp's parsed includes. An include goes after the
	 * last #include line when that position is positive, and otherwise before the last character
	 * of the buffer.
	 */
	public void addIncludePaths(String[] includeFileNames) {
		if (null != includeFileNames &&	includeFileNames.length > 0 && cppTranslationUnit.hasChildren()) {
			for (int i = 0; i < includeFileNames.length; i++) {
				try {
					if (!hasInclude(cppTranslationUnit.getChildren(), includeFileNames[i]))
					{
						int index = 0;
						if ((index = getLastIndexOfLineEndFromSource(cppSource, "#include")) > 0)
							cppSource.insert(index, getIncludeSource(includeFileNames[i]));
						else {
							index = cppSource.length() - 1;
							cppSource.insert(index, getIncludeSource(includeFileNames[i]));
						}
					}
				} catch (CModelException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Looks only at IStructure elements and asks each one for a method by name; an empty array
	 * gives false.
	 */
	private boolean hasMethod(ICElement[] element, String methodName) {
		for (int i = 0; i < element.length; i++) {
			if(element[i] instanceof IStructure) {
				if(((IStructure)element[i]).getMethod(methodName) != null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares each include's name exactly, case and all, with the requested name.
	 */
	private boolean hasInclude(ICElement[] element, String includeName) {
		for (int i = 0; i < element.length; i++) {
			if (element[i] instanceof IInclude) {
				if(((IInclude)element[i]).getIncludeName().equals(includeName)) {
					return true;
				}
			}
		}

		return false;
	}

	private Object getIncludeSource(String includePath) {
		return	"#include " + "\"" + includePath + "\"" +	"\n";
	}

	/**
	 * With count 0 the result is "Test" plus firstWordUpper of the name; a positive count is
	 * appended first, so foo with count 2 gives "Test" plus firstWordUpper("foo2").
	 */
	private String getTestMethodName(String methodName, int methodCount) {
		if (methodCount > 0) {
			methodName = methodName + methodCount;
		}

		methodName = "Test" + StringUtil.firstWordUpper(methodName);
		return methodName;
	}

	public void addMethods(String[] methods) {
		if (methods != null && headerTranslationUnit.hasChildren()) {
			for (int i = 0; i < methods.length; i++) {
				try {
					int methodCount = 0;

					// Finds the first free suffix: 0 if TestFoo is not a member, otherwise the
					// first n for which TestFoo followed by n is missing from the parsed header.
					while(hasMethod(headerTranslationUnit.getChildren(), getTestMethodName(methods[i], methodCount)))
					{
						methodCount++;
					}

					// An unsuffixed name is registered before the TESTSUITE_END anchor and
					// declared after the last line containing "();".
					if(methodCount == 0) {
						headerSource.insert(
								getIndexFromSource(headerSource, methodAddLocationKey_Declare),
								getMethodSource_Declare(getTestMethodName(methods[i], methodCount)) + "\n");
						headerSource.insert(
								getLastIndexOfLineEndFromSource(headerSource, methodAddLocationKey),
								getMethodSource(getTestMethodName(methods[i], methodCount)) + "\n");
					}
					else {
						// A suffixed name goes right after the previous name's lines, so with
						// count 1 the TestFoo1 lines follow those of TestFoo.
						headerSource.insert(
								getIndexOfLineEndFromSource(headerSource,
										getMethodSource_Declare(
												getTestMethodName(methods[i], methodCount - 1))),
												getMethodSource_Declare(
														getTestMethodName(methods[i], methodCount)) + "\n");
						headerSource.insert(
								getIndexOfLineEndFromSource(headerSource,
										getMethodSource(
												getTestMethodName(methods[i], methodCount - 1))),
												getMethodSource(
														getTestMethodName(methods[i], methodCount)) + "\n");
					}

					// Every test method, suffixed or not, gets its definition appended to the end
					// of the .cpp buffer.
					cppSource.append(getMethodSource_Cpp(getTestMethodName(methods[i], methodCount)));
				} catch (CModelException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the header buffer with all insertions made so far; nothing is written back to the
	 * file.
	 */
	public String getHeaderSource() {
		return headerSource.toString();
	}

	public String getCppSource() {
		return cppSource.toString();
	}
}
