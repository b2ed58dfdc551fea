/*
 * Holds localized strings for the project wizard's main, SDK and manifest pages. On class load,
 * the static block has NLS fill each public static String field from the properties bundle named
 * by BUNDLE_NAME, matching keys to field names. A field without a matching key gets an NLS
 * missing-message text instead of failing.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.osgi.util.NLS;

public final class NewProjectWizardMessages extends NLS {
	
	/**
	 * Resolves to a NewProjectWizardMessages.properties file on this package's path.
	 */
	private static final String BUNDLE_NAME= "com.sybebex.unit.internal.ui.wizard.project.NewProjectWizardMessages";//$NON-NLS-1$

	// project wizard main page
	public static String MainDefaultDescription;
	public static String MainPageTitle;
	public static String MainDefaultTitle; 
	public static String MainNameLabelText;
	public static String MainLocationLabelText;
	public static String MainTreeRootText;
	public static String MainErrorMessage_Location;
	public static String MainErrorMessage_ProjectSelection;
	public static String MainErrorMessage_SelectTarget;
	public static String MainSuffixAddText; 
	public static String MainUseDefaultLocationLabelText;
	public static String MainReferenceProjectLabelText;
	public static String MainUseButtonText;
	
	// project wizard sdk page
	public static String SdkDefaultTitle;
	public static String SdkDefaultDescription;
	public static String SdkRootLabelText;
	public static String SdkModelLabelText;
	public static String SdkModelDescriptionGroupText;
	public static String SdkModelBrowseDescriptionText;

	public static String SdkErrorMessage_InvalidPath;
	public static String SdkErrorMessage_Empty;
	public static String SdkErrorMessage_ModelNotExist;
	
	// project wizard Manifest page
	public static String ManifestDefaultDescription;
	public static String ManifestDefaultTitle; 		

	public static String ManifestCheckButtonText;
	public static String ManifestFileLabelText;
	public static String ManifestCreateFileCheckButtonText;

	public static String ManifestErrorMessage_Invalid;
	public static String ManifestErrorMessage_NotExist;
	public static String ManifestErrorMessage_Empty;
    public static String BrowseButtonText;		

	
	static {
		// Runs once when the class loads, so the fields are filled before any of them is read.
		NLS.initializeMessages(BUNDLE_NAME, NewProjectWizardMessages.class);
	}
	
	/**
	 * Not instantiable; callers read the static fields directly.
	 */
	private NewProjectWizardMessages() {}
}
