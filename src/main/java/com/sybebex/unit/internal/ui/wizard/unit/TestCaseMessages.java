/*
 * Holds the unit test wizard's user-visible texts as public static strings, which NLS fills from a
 * properties bundle when the class is first loaded. The wizard page, the helper and the dialog
 * read these fields directly, so they must be loaded before any of those texts is shown.
 */
package com.sybebex.unit.internal.ui.wizard.unit;

import org.eclipse.osgi.util.NLS;

public final class TestCaseMessages extends NLS {
	/**
	 * NLS resolves this base name to a properties file beside the class and assigns each key to
	 * the field of the same name, so renaming a field without its key leaves that text unresolved.
	 */
	private static final String BUNDLE_NAME = "com.sybebex.unit.internal.ui.wizard.unit.TestCaseMessages"; //$NON-NLS-1$
	
		public static String WarningMessage_FileOverwrite;
		public static String Key_TestCaseFile;
		
		//wizard Page
		public static String DefaultDescription;
		public static String PageTitle;
		public static String DefaultTitle;
		public static String TargetLabelText;
		public static String UnitTestLabelText;
		public static String FileNameLabelText;
		public static String FileNameText;
		public static String StubDescriptionLabelText;	
		public static String Stub_SetUpBefore;
		public static String Stub_TearDownAfter;
		public static String Stub_TearDown;
		public static String Stub_SetUp;
		public static String Constructor;
		public static String ClassUnderTestLabelText;
		public static String AvaliableMethodsLabelText;
		public static String MessageBox_Title;
		public static String ErrorMessage_MustHave;
		public static String ErrorMessage_ChooseBadaProject;
		public static String ErrorMessage_NameMustSpecified;
		public static String ErrorMessage_ChooseHeader;
		public static String ErrorMessage_SameFile;
		public static String ErrorMessage_AlphaNumericOnly;
		public static String ErrorMessage_AlphaNumericOnly_TestProj;
		public static String ErrorMessage_ChooseCorrect_TestProj;
		
		//Template File
		public static String StubMethod_SetUpBefore;
		/**
		 * The plain and Cpp comment variants are separate keys, so the header and source templates
		 * can carry different texts for the same stub.
		 */
		public static String StubMethod_SetUpBefore_Comment;
		public static String StubMethod_SetUpBefore_Comment_Cpp;
		public static String StubMethod_SetUp;
		public static String StubMethod_SetUp_Comment;
		public static String StubMethod_SetUp_Comment_Cpp;
		public static String StubMethod_TearDownAfter;
		public static String StubMethod_TearDownAfter_Comment;
		public static String StubMethod_TearDownAfter_Comment_Cpp;
		public static String StubMethod_TearDown;
		public static String StubMethod_TearDown_Comment;
		public static String StubMethod_TearDown_Comment_Cpp;
		public static String StubMethod_PreComment;
		public static String Method_Comment;	
				
		/**
		 * Used by SelectionDialog as the title of its file list dialog.
		 */
		public static String BrowseFileDialogTitle;
		public static String TestText;
		public static String BrowseButtonText;
		

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, TestCaseMessages.class);
	}

	/**
	 * Instances are never needed because every text is a static field filled by the static
	 * initializer.
	 */
	private TestCaseMessages() {
	}
}
