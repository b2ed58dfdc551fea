package com.sybebex.unit.internal.ui;

/**
 * Unit Test Template및 변수에 대한 공통 constant
 *
 */
public class CommonConstants {
	/** 사용되는 다양한 constant*/
	
	/** EMPTY STRING */
	final public static String EMPTY_STRING = "";

	/** FILE SEPERATOR */
	final public static String FILE_SEP_FSLASH = "/";
	
	/** FILE SEPERATOR */
	final public static String FILE_SEP_BSLASH = "\\";
	
	/** FILE SEPERATOR */
	final public static String FILE_SEP_DBSLASH  = "\\\\";
	
	/** NEXT LINE MARK */
	final public static String NEXT_LINE = "\n";
	
	/** TAB FORMAT MARK */
	final public static String TAB = "\t";

	/** COLON MARK */
	final public static String COLON = ":";
	
	/** DOUBLE COLON MARK */
	final public static String DBL_COLON = "::";
	
	/** SEMI COLON MARK */
	final public static String SEMI_COLON = ";";

	/** DOT MARK */
	final public static String DOT = ".";

	/** COMMA MARK */
	final public static String COMMA = ",";

	/** WAVE MARK */
	final public static String WAVE = "~";

	/** QUOTES MARK */
	final public static String QUOTES = "\"";

	/**  Test Case Config store file name. */
	final public static String CONFIGSTORE_FILE = ".unittestprj";

	/**  Project의 Source code(cc file들) 위치. */
	final public static String DIR_SOURCE = "src";
	
	/**  Project의 Resource 위치. */
	final public static String DIR_RESOURCE = "Res";

	/**  Home directory name */
	final public static String DIR_HOME = "Home";

	/**  Icons directory name */
	final public static String DIR_ICONS = "Icons";
	
	/**  target link directory name */
	final public static String DIR_TARGETLINK = "targetLink";
	
	/**  bada framwork의 Source code(cc file들) 위치. */
	final public static String BADA_DIR_SOURCE = "src";

	/**  fix include directory name */
	final public static String DIR_INCLUDE = "inc";

	/**  bada fixed framework include directory name */
	final public static String BADA_INCLUDE = "osp";

	/**  library directory name */
	final public static String DIR_LIB = "lib";
	
	/**  header file extention name */
	final public static String EXT_HEADER = ".h";
	
	/**  c++ file extention name */
	final public static String EXT_CC = ".cpp";
	
	/**  icon file extention name */
	final public static String EXT_ICON = ".png";
	
	/**  template file  name */
	final public static String TEMPLATE_FORM_HEADER_NAME = "TestUnitTestSample.h";
	
	/**  template file  name */
	final public static String TEMPLATE_FORM_CC_NAME = "TestUnitTestSample.cpp";
	
	/**  user class header include file path name */
	final public static String TEMPLATE_UNIT_TEST_CHEDER = "inc/TestUnitTestSample.h";
	
	/**  user class source file path name */
	final public static String TEMPLATE_UNIT_TEST_CCFORM = "src/TestUnitTestSample.cpp";

	/**  bada framework Libraray Path */
	final public static String TEMPLATE_BADA_FRAMWORK_LIBRARAY = "bada_test_framework";

	/** Bada default class  */
	final public static String BADA_DEFAULT_CLASS = "Osp::Test";

	/** Bada default test text */
	final public static String TXT_TESTCASE = "TestFixture";
	
	/** Bada simulator link library text */
	final public static String SIMULATOR_LINK_LIBRARY = "FTest";

	/** Bada Libraray Path */
	final public static String TEMPLATE_BADA_LIBRARAY = "OspTest";

	/** Simulator Libraray Path */
	final public static String TEMPLATE_SIMULATOR_LIBRARAY = "Simulator";

	/** Target Libraray Path */
	final public static String TEMPLATE_TARGET_LIBRARAY = "Target";

	/** Bada Framework File Name */
	final public static String TEMPLATE_BADA_LIBRARAY_NAME = "FTest.h";
	
	/** Bada Libraray name */
	final public static String BADA_LIBRARAY_NAME = "libFTestFramework.a";
	
	/**  bada unit test 메크로 TESTSUITE_BEGIN */
	final public static String M_BADA_UNIT_SUITE_BEGIN = "TESTSUITE_BEGIN";

	/**  bada unit test 메크로 SIMPLE_TEST */
	final public static String M_BADA_UNIT_SIMPLE_TEST = "SIMPLE_TEST";

	/**  bada unit test 메크로 TESTSUITE_END */
	final public static String M_BADA_UNIT_SUITE_END = "TESTSUITE_END";
	
	/**  unit test auto regist test suite 메크로 REGISTER_TESTSUITE */
	final public static String M_BADA_AUTO_REGIST_SUITE = "REGISTER_TESTSUITE";
	
	/**  manifest file name */
	final public static String FILE_MANI = "manifest.xml";

	/**  application file name */
	final public static String FILE_APP = "application.xml";

	/**  프로젝트 생성정보를 위한 파일 */
	final public static String FILE_BADA_PRJ_INFO = ".badaprj";
	
	
	/** Template folder name */
	final public static String TMP_FOLDER_NAME = "templates";	

	/** Unit test application template name */
	final public static String TMP_PRJ_GEN_FILE_NAME = "BadaUnitTestApp";	

	/** Template 파일 이름 */
	final public static String TMP_PRJ_GEN_FILE_H = "BadaUnitTestApp.h";	

	/** Template file cc */
	final public static String TMP_PRJ_GEN_FILE_CPP = "BadaUnitTestApp.cpp";	

	/** Template file entry */
	final public static String TMP_PRJ_GEN_FILE_ENTRY = "BadaUnitTestAppEntry.cpp";	
	
	/** Template result form h file */
	final public static String TMP_PRJ_RESULT_FILE_H = "TestResultForm.h";	

	/** Template result form cc file */
	final public static String TMP_PRJ_RESULT_FILE_CPP = "TestResultForm.cpp";	
	
	/** Template Icon folder */
	final public static String TMP_ICON_FOLDER_PATH = "templates/Icons/";
	
	/** Wide size Icon file name suffix */
	final public static String TMP_ICON__WQVGA_SUFFIX = "_WQVGA";
	
	/** Splash File Name */
	final public static String TMP_SPLASH_ICON_NAME = "Splash";
	
	/** Project Icon File Name */
	final public static String TMP_PROJECT_ICON_NAME = "projectname";
	
	/** Splash Template File name with path */
	final public static String TMP_SPLASH_ICON_FILE_WITHPATH = "templates/Icons/Splash.png";

	/** Splash Template File name with path Wide size */
	final public static String TMP_SPLASH_ICON_FILE_WITHPATH_WQVGA = "templates/Icons/Splash_WQVGA.png";
	
	/** PROJECT ICON Template File name with path */
	final public static String TMP_PROJECT_ICON_FILE_WITHPATH = "templates/Icons/projectname.png";
	
	/** PROJECT ICON Template File name with path Wide size */
	final public static String TMP_PROJECT_ICON_FILE_WITHPATH_WQVGA = "templates/Icons/projectname_WQVGA.png";
			
	/** C++ Header keyword */
	final public static String H_IFNDEF = "#ifndef";
	
	/** C++ Header keyword */
	final public static String H_DEFINE = "#define";
	
	/** C++ Header keyword */
	final public static String H_ENDIF = "#endif";
	
	/** C++ Header keyword */
	final public static String H_INCLUDE = "#include";

	/** C++  keyword */
	final public static String CLASS_TEXT = "class";

	/** Blank text */
	final public static String BLANK = " ";
	
	/** C++ virtual keyword */
	final public static String VIRTUAL_TEXT = "virtual";

	/** C++ void keyword */
	final public static String VOID_TEXT = "void";

	/** C++ exception keyword */
	final public static String EXCEPTION1 = "(std::exception)";

	/** C++ throw keyword */
	final public static String THROW_TEXT = "throw";
	
	/** C++ public keyword */
	final public static String PUBLIC_TEXT = "public";

	/** C++ protected keyword */
	final public static String PROTECTED_TEXT = "protected";
	
	/** test text */
	final public static String TEST_TEXT = "Test";
	
	/** test case text */
	final public static String TEST_CASE_TEXT = "TestCase";
	
	/** parentheses text */
	final public static String PARENTHESES_ALL = "()";

	/** left parentheses text */
	final public static String PARENTHESES_LEFT = "(";

	/** right parentheses text */
	final public static String PARENTHESES_RIGHT = ")";

	/** brackets text */
	final public static String BRACKETS_ALL = "{}";

	/** left brackets text */
	final public static String BRACKETS_LEFT = "{";

	/** right brackets text */
	final public static String BRACKETS_RIGHT = "}";

	/** left mark text */
	final public static String LEFT_MARK = "<";

	/** right mark text */
	final public static String RIGHT_MARK = ">";

	/** fail text */
	final public static String DEFAULT_METHOD_FAIL = "TestFailMessage(\"Not yet implemented\")";

	/**  unit Test Plugin 에서 제공되는 Application 이름 */
	final public static String ID_LAUNCH_TESTUNIT_SIMUAL_APP = "com.sybebex.debugger.TestUnitSimulatorLaunch";

	/**  unit Test Plugin 에서 제공되는 Debugger 이름 */
	final public static String ID_LAUNCH_TESTUNIT_SIMUAL_DEBUGGER = "com.sybebex.debugger.TestUnitSumulatorDebugger";

	/**  unit Test Plugin 에서 제공되는 Application 이름 */
	final public static String ID_LAUNCH_TESTUNIT_TARGET_APP = "com.sybebex.debugger.TestUnitTargetLaunch";

	/**  unit Test Plugin 에서 제공되는 Debugger 이름 */
	final public static String ID_LAUNCH_TESTUNIT_TARGET_DEBUGGER = "com.sybebex.debugger.TestUnitTargetDebugger";

	/**  unit Test Plugin 에서 제공되는 Application 이름 */
	final public static String ID_LAUNCH_TESTUNIT_EMUL_APP = "com.sybebex.debugger.TestUnitEmulatorLaunch";

	/**  unit Test Plugin 에서 제공되는 Debugger 이름 */
	final public static String ID_LAUNCH_TESTUNIT_EMUL_DEBUGGER = "com.sybebex.debugger.TestUnitEmulatorDebugger";
	
	/**  unit Test Plugin 에서 제공되는 Environment 시스템변수 이름 */
	final public static String ENV_BADA_PROJECT_ROOT = "BADA_PROJECT_ROOT";

	/**  unit Test Plugin 에서 제공되는 Environment 시스템변수 이름 */
	final public static String ENV_BADA_PROJECT_ROOT_VAR = "${BADA_PROJECT_ROOT}";
	
	/** Build artifact type ids */
	final public static String ARTIFACT_EXE = "org.eclipse.cdt.build.core.buildArtefactType.exe"; 
	/**
	 * These are CDT build artefact type ids, so the spelling "Artefact" must stay exactly as is.
	 */
	final public static String ARTIFACT_SHAREDLIB = "org.eclipse.cdt.build.core.buildArtefactType.sharedLib";
	final public static String ARTIFACT_STATICLIB = "org.eclipse.cdt.build.core.buildArtefactType.staticLib";

}
