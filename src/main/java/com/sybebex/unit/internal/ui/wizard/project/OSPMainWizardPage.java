/*
 * Builds and runs a new-project wizard page that collects a project name, a location (the default
 * workspace location or a custom folder) and an optional reference project picked from a tree of
 * workspace projects. createControl first records the workspace, its root location and its
 * projects, then builds the widgets, then calls setupPage to push the initial name, reference
 * project, SDK path, tool chain and empty-project flag into the wizard's data store. The name and
 * checkbox listeners write into that store when it exists, and the widget listeners re-run
 * validatePage, which sets the error message and the page-complete flag. init must be called
 * before createControl for a selected project to prefill the name and preselect its tree item.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.ide.IdePlugin;
import com.sybebex.ide.utils.WorkspaceUtils;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class OSPMainWizardPage extends NewElementWizardPage {
	private Label label = null;
	private Text projectName = null;
	private Text location = null;
	
	private Button locCheck = null;
	private Button proUseCheck = null;
	private Button foldBrowse = null;

	private GridData gridData = null;

	private Tree tree = null;

	private IWorkspace workspace = null;
	private IProject[] project = null;

	/**
	 * refProjectName holds the text of the last selected tree item, which can be the root label.
	 * selectedProjectName is the project taken from the initial selection and is used to preselect
	 * its tree item.
	 */
	private String refProjectName = "";
	private String selectedProjectName = "";

	private ISelection selection = null;

	/**
	 * Set in createControl. The default location is this value plus "/" plus the project name.
	 */
	private String workspaceLocation = null;
	private IToolChain[] tc = null;
	private OSPCreateDataStore dataStore = null;

	public OSPMainWizardPage() {
		super(NewProjectWizardMessages.MainPageTitle);
			
		setTitle(NewProjectWizardMessages.MainDefaultTitle);
		setDescription(NewProjectWizardMessages.MainDefaultDescription);
	}

	@Override
	public void createControl(Composite parent) {
		// These fields must be filled before makeUpWizardPage, because generateProjectList
		// iterates over project and the location field starts with workspaceLocation.
		workspace = ResourcesPlugin.getWorkspace();
		workspaceLocation = workspace.getRoot().getLocation().toString();
		project = workspace.getRoot().getProjects();
		makeUpWizardPage(parent);
		setPageComplete(validatePage());
		// validatePage may already have set an error. Clearing it here lets the page open without
		// an error showing, while the page-complete state stays as computed.
		setErrorMessage(null);
		setMessage(null);
	}
	
	private void makeUpWizardPage(Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
		container.setLayout(new GridLayout(3, false));

		label = new Label(container, SWT.LEFT);
		label.setText(NewProjectWizardMessages.MainNameLabelText);
	
		projectName = new Text(container, SWT.SINGLE | SWT.BORDER);
		projectName.setTextLimit(90);
				
		String prjName = "";
		// The selection comes from init and is cast to a structured selection. Only an element
		// whose string form starts with "P/" counts as a project: for example "P/Foo" gives
		// selectedProjectName "Foo" and the name field "Foo" plus the suffix text.
		if (selection != null && !selection.isEmpty()) {
			prjName = ((IStructuredSelection) selection).getFirstElement().toString();		
		}
	
		if (prjName != null && !prjName.isEmpty()) {
			if (prjName.startsWith("P/")) {
				selectedProjectName = prjName.substring(2);
				prjName = selectedProjectName + NewProjectWizardMessages.MainSuffixAddText;
				projectName.setText(prjName);
			}
		}
		
		// Each keystroke stores the name, refreshes the default location and revalidates.
		projectName.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				prjNameChanged();		
				setPageComplete(validatePage());
			}	
		});
			
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;
		projectName.setLayoutData(gridData);
		container.setLayoutData(gridData);
		
		// empty row.....................................................
		label = new Label(container, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		
		// ..............................................................
		locCheck = new Button(container, SWT.CHECK);
		locCheck.setText(NewProjectWizardMessages.MainUseDefaultLocationLabelText);
		// Starting with the default location checked matches the disabled location text and Browse
		// button below.
		locCheck.setSelection(true); // default is selected
		locCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				makeUnAvailable(locCheck, "locCheck");
				setPageComplete(validatePage());
			}
		});
		
		gridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 3;
		locCheck.setLayoutData(gridData);
		
		// ..............................................................
		label = new Label(container, SWT.LEFT);
		label.setText(NewProjectWizardMessages.MainLocationLabelText);
		
		location = new Text(container, SWT.SINGLE | SWT.BORDER);
		location.setText(workspaceLocation);
		location.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}	
		});
		location.setEnabled(false);
		
		foldBrowse = new Button(container, SWT.PUSH | SWT.RIGHT);
		foldBrowse.setText(NewProjectWizardMessages.BrowseButtonText);
		foldBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseForFolder();
			}
		});
		foldBrowse.setEnabled(false);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		location.setLayoutData(gridData);
		container.setLayoutData(gridData);
		
		// empty row.....................................................
		label = new Label(container, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		
		// ..............................................................
		label = new Label(container, SWT.LEFT);
		label.setText(NewProjectWizardMessages.MainReferenceProjectLabelText);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		
		// ..............................................................
		proUseCheck = new Button(container, SWT.CHECK);
		proUseCheck.setText(NewProjectWizardMessages.MainUseButtonText);
		// Checked by default, so the tree is enabled and validatePage requires a project item to
		// be selected until the user unchecks it.
		proUseCheck.setSelection(true); // default is selected
		proUseCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				makeUnAvailable(proUseCheck, "proUseCheck");
				setPageComplete(validatePage());
			}
		});
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		proUseCheck.setLayoutData(gridData);
		
		// ..............................................................
		/*
		 * Its selection listener method will be invoked 
		 * 		(when user click tree items)
		 */
		SelectionListener refProj_SelectionListener = new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				refProjectSelected();			
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				refProjectSelected();
			}
		};
				
		tree = new Tree(container, SWT.BORDER | SWT.SINGLE | SWT.DRAG);
		tree.addSelectionListener(refProj_SelectionListener);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 150;
		gridData.horizontalSpan = 3;

		// The root item is a fixed label, not a project; projects are added as its children, so
		// validatePage can tell them apart by whether an item has a parent.
		final TreeItem grandParent = new TreeItem(tree, SWT.NONE);
		grandParent.setText(NewProjectWizardMessages.MainTreeRootText);
		Image rootImg = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJ_PROJECT);
		grandParent.setImage(rootImg);
		
		// This may call tree.setSelection on the item named selectedProjectName, so it must run
		// after the initial selection has been parsed above.
		generateProjectList(grandParent);
		
		tree.setLayoutData(gridData);
		
		setControl(container);
		// Runs after the tree is filled, so setupPage sees any preselected project item.
		setupPage();
	}

	/**
	 * The tree is SWT.SINGLE, so item[0] is the one selected item. Selecting the root only records
	 * its label; selecting project "Foo" sets the name to "Foo" plus the suffix (which fires the
	 * name listener) and updates the store's reference project and SDK path.
	 */
	private void refProjectSelected() {
		TreeItem[] item = tree.getSelection();
		refProjectName = item[0].getText();

		if (!(item[0].getText().equals(NewProjectWizardMessages.MainTreeRootText))) {
			projectName.setText(item[0].getText() + NewProjectWizardMessages.MainSuffixAddText);
			targetProjectTreeSelectChanged(item[0].getText());
		}
		setPageComplete(validatePage());

		projectName.setFocus();
	}

	/**
	 * Brings the store in line with the current widgets: name, reference project (empty when
	 * nothing is selected, which selects the default SDK root) and the empty-project flag taken
	 * from proUseCheck.
	 */
	private void setupPage() {
		prjNameChanged();
		
		TreeItem[] item = tree.getSelection();
		if (item.length > 0) {
			refProjectName = item[0].getText();
		}
		targetProjectTreeSelectChanged(refProjectName);
	
		makeUnAvailable(proUseCheck, "proUseCheck");
		
		setPageComplete(validatePage());
	}
	
	private void prjNameChanged() {
		OSPCreateDataStore store = getDataStore();
		if (store != null) {
			store.setProjectName(projectName.getText());
		}
		
		// The location is rewritten only while the default location is checked and the name is
		// non-empty, so clearing the name keeps the last path.
		if (locCheck.getSelection() && !projectName.getText().equals("")) {
			location.setText(workspaceLocation + "/" + projectName.getText());
		}
	}
	
	private void targetProjectTreeSelectChanged(String prjName) {
		// prjType stays 0 in this method, so the stored type and the tool chain lookup both use
		// type 0.
		int prjType = 0;
		String sdkPath = "";
		
		// With no reference project the default SDK root is used; otherwise the SDK path is read
		// from that project's property store.
		if (prjName == null || prjName.isEmpty()) {
			sdkPath = WorkspaceUtils.getDefaultBadaSdkRoot();
		} 
		else {
			sdkPath = getSdkPath(prjName);
		}
		
		OSPCreateDataStore store = getDataStore();
		if (store != null) {
			store.setProjectType(prjType);
			store.setRefProjectName(prjName);
			store.setSdkPathFromMain(sdkPath);
		}
	
		if (OSPCCProjectHelper.isTypeValid(prjType)) {
			setToolChains(prjType);
		}
	}

	/**
	 * Keeps the first tool chain returned for the artifact type; if none is returned, the store's
	 * tool chain is left unchanged.
	 */
	private void setToolChains(int type) {
		tc = ToolChainUtil.getOSPToolChains(true, OSPCreateDataStore.convArtifactType(type));
		
		if (tc.length > 0) {
			OSPCreateDataStore store = getDataStore();
			if (store != null) {
				store.setToolChain(tc[0]);
			}
		}		
	}
	
	private String getSdkPath(String prjName) {
		return IdePlugin.getDefault().getOspPropertyStore(workspace.getRoot().getProject(prjName)).getSdkPath();
	}
	
	@Override
	protected OSPCreateDataStore getDataStore() {
		if (dataStore == null) {
			IWizard wiz = getWizard();
			if (wiz instanceof ICreateDataStore) {
				return ((ICreateDataStore) wiz).getDataStore();
			}
			return null;
		} 
		else {
			return dataStore;
		}
	}
	
	/**
	 * Runs its checks in order and stops at the first failure, setting its error message and
	 * returning false. The checks are: controls not built yet, blank name, invalid name, existing
	 * project, empty custom location, and reference required but no project item selected. On
	 * success it clears both messages.
	 */
	public boolean validatePage() {	
		// projectName is null until makeUpWizardPage runs, for example if this is called before
		// createControl.
		if (projectName == null) {
			return false;
		}
		
		if (projectName.getText().trim().isEmpty()) {
			setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty);
			return false;
		}

		// The trim above only tests for emptiness; the untrimmed text is what gets validated and
		// looked up as a project.
		IStatus nameStatus = ProjectNameValidator.validateName(projectName.getText());
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}	

		IProject handle = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.getText());
		if (handle.exists()) {
			setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
			return false;
		}

		// Yield error if location is empty
		if (!locCheck.getSelection() && location.getText().equals("")) {
			setErrorMessage(NewProjectWizardMessages.MainErrorMessage_Location);
			return false;
		}

		// Only items with a non-empty parent label count, meaning project children of the root.
		// Selecting the root label itself fails this check.
		if (proUseCheck.getSelection()) { 
			TreeItem[] item = tree.getSelection();
			boolean flag = false;
	
			for (int i = 0; i < item.length; i++) {
				if (item[i].getParentItem() != null
						&& item[i].getParentItem().getText() != null
						&& !item[i].getParentItem().getText().equals("")) {
					if (!item[i].getText().equals("") && item[i].getText() != null) {
						flag = true;
						break;
					}
				}
			}
	
			if (!flag) {
				setErrorMessage(NewProjectWizardMessages.MainErrorMessage_ProjectSelection);
				return false;
			}
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}
	
	/**
	 * Adds one child item for each workspace project that exists as a C project and has the bada
	 * nature but not the unit-test nature. hasNature throws CoreException for a missing or closed
	 * project; that project is then skipped after printing the trace.
	 */
	private void generateProjectList(final TreeItem grandParent) {
		ISharedImages images= CUIPlugin.getDefault().getWorkbench().getSharedImages();
		// One image instance is created here and shared by all project items.
		Image parentImg = images.getImageDescriptor(ISharedImages.IMG_OBJ_PROJECT).createImage();
		
		for (int i = 0; i < project.length; i++) {
			ICProject cProject = CoreModel.getDefault().create(project[i]);
			if (!cProject.exists()) {
				continue; //continue for loop
			}
			
			try {
				// check the project has the bada nature and is not a unit test project
				if (project[i].hasNature("com.sybebex.ide.badaNature") && 
					!project[i].hasNature("com.sybebex.test.unit.badaUnitTestNature")) {
					
					TreeItem parentItem = new TreeItem(grandParent, SWT.NONE);
					parentItem.setText(project[i].getName());
					parentItem.setImage(parentImg);
					// Expanding the root keeps the listed projects visible.
					grandParent.setExpanded(true);
					
					if (project[i].getName().equals(selectedProjectName)) {
						tree.setSelection(parentItem);
					}
				}
			} catch (CoreException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches on the string key. For locCheck, checking restores and locks the default path,
	 * while unchecking clears the text so a path must be typed or browsed. For proUseCheck, the
	 * tree's enabled state follows the box and the store's empty-project flag is its opposite.
	 */
	protected void makeUnAvailable(Button check, String chkBtnKind) {
		if (chkBtnKind.equals("locCheck")) {
			if (check.getSelection()) {
				location.setEnabled(false);
				// setText fires the location modify listener, which revalidates the page.
				location.setText(workspaceLocation + "/" + projectName.getText());
				foldBrowse.setEnabled(false);
			} 
			else {
				location.setEnabled(true);
				location.setText("");
				foldBrowse.setEnabled(true);
			}
		} 
		else if (chkBtnKind.equals("proUseCheck")) {
			OSPCreateDataStore store = getDataStore();
			if (check.getSelection()) {
				tree.setEnabled(true);
				if (store != null)
					store.setEmptyProject(false);
			} 
			else {
				tree.setEnabled(false);
				if (store != null)
					store.setEmptyProject(true);
			}
		}
	}
	
	/**
	 * A cancelled dialog returns null and leaves the current text untouched.
	 */
	public void browseForFolder() {
		IPath path = null;
		path = browse(getSourceLocation(), false);
		if (path == null)
			return;
		location.setText(path.toString());
	}
	
	/**
	 * Returns null while the default location is checked. A relative path is resolved against the
	 * workspace root, for example "a/b" becomes the root location plus "/a/b".
	 */
	public IPath getSourceLocation() {
		String text = getLocation();
		if (text == null) {
			return null;
		}
		IPath path = new Path(text);
		if (!path.isAbsolute()) {
			path = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(path);
		}
		return path;
	}
	
	/**
	 * mustExist selects the SWT.OPEN style, otherwise SWT.SAVE. The dialog starts in the parent of
	 * the given path, only when the path has more than one segment: for example "/home/u/proj"
	 * opens in "/home/u".
	 */
	public IPath browse(IPath path, boolean mustExist) {
		int style = mustExist ? SWT.OPEN : SWT.SAVE;
		DirectoryDialog dialog = new DirectoryDialog(getShell(), style);
		if (path != null) {
			int count = path.segmentCount();
			if (count > 1) {
				dialog.setFilterPath(path.removeLastSegments(1).toOSString());
			}
		}
		String result = dialog.open();

		if (result == null) {
			return null;
		}

		return new Path(result);
	}
	
	public void init(ISelection sel) {
		this.selection = sel;
	}
	
	public String getProjectName() {
		return projectName.getText();
	}
	
	/**
	 * null means the default workspace location is in use.
	 */
	public String getLocation() {
		String locationPath = null;
		if (!locCheck.getSelection()) {
			locationPath = location.getText();
		}
		return locationPath;
	}
	
	public Tree getTree() {
		return tree;
	}
	
	public Button getLocCheck() {
		return locCheck;
	}
	
	public Button getProUseCheck() {
		return proUseCheck;
	}
	
	public Button getFoldBrowse() {
		return foldBrowse;
	}
	
	public String getRefProjectName() {
		return refProjectName;
	}

	/**
	 * Each time the page is shown, name validity and selection validity are checked separately,
	 * and the page is marked incomplete on either failure. Only when both pass does it re-run
	 * setupPage and validatePage, so the store reflects the current widgets.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		boolean bProjectNameValid = false;
		boolean bSelectionValid = false;
		
		if (visible) {
			// A blank name marks the page incomplete without setting an error message here.
			if (projectName.getText().trim().isEmpty()) {
				setPageComplete(bProjectNameValid);
			} 
			else {
				IProject iProjectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.getText());
				if (iProjectHandle.exists()) {
					setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
					setPageComplete(bProjectNameValid);
				}
				else {
					bProjectNameValid = true;
				}
			}
	
			// Any selected item, the root included, passes this check; validatePage then applies
			// the stricter rule that the selected item must be a project child.
			if (proUseCheck.getSelection() && tree.getSelectionCount() == 0) {
				setErrorMessage(NewProjectWizardMessages.MainErrorMessage_SelectTarget);
				setPageComplete(bSelectionValid);
			} 
			else {
				bSelectionValid = true;
			}
			
			projectName.setFocus();

			if (bProjectNameValid && bSelectionValid) {
				setupPage();
				setPageComplete(validatePage());
			}
		}
	}
}
