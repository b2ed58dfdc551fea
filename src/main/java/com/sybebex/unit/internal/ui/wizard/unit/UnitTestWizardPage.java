/*
 * Builds a wizard page that collects what is needed to create a C++ unit-test file: a target
 * project, a unit-test project linked to it, a file name, stub-method check boxes and a source
 * file whose classes, namespaces and public methods are listed in a checkable tree. The wizard
 * calls init with the current selection, then createControl builds the widgets and setupPage fills
 * the combos and tree from that selection. Picking another target project runs reloadPage, and
 * edits rerun validatePage, which sets the error message and page completion. When the test file
 * already exists, validatePage also locks the stub boxes for methods already in it. loadClassTree
 * parses the source through the CDT model, generateMethodList fills the tree recursively, the
 * tree's check states are kept tri-state by the two setTreeItem methods, and getters hand the
 * widgets to the wizard.
 */
package com.sybebex.unit.internal.ui.wizard.unit;

import com.sybebex.unit.core.UnitTestPropertyStore;
import com.sybebex.unit.internal.ui.wizard.project.FileNameValidator;
import com.sybebex.unit.util.StringUtil;
import com.sybebex.unit.util.UTSelectionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IFunctionDeclaration;
import org.eclipse.cdt.core.model.IInclude;
import org.eclipse.cdt.core.model.IMethodDeclaration;
import org.eclipse.cdt.core.model.INamespace;
import org.eclipse.cdt.core.model.IStructure;
import org.eclipse.cdt.core.model.IStructureTemplate;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;
import org.eclipse.cdt.internal.ui.viewsupport.CElementImageProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Most methods dereference the widget fields created in makeUpWizardPage, so they need
 * createControl to have run first.
 */
public class UnitTestWizardPage extends WizardPage{
	
	/**
	 * Reused for every label on the page; only the last label created stays referenced.
	 */
	private Label label = null;
	private Text fileName = null;
	private Combo unitTestPrj = null;
	private Combo cmbTargetPrj = null;
	/**
	 * Makes the target-combo listener ignore events until setupPage has finished filling the page.
	 */
	private boolean firstLoad = true;
	private Text classUnderTest = null;
	private Button setUpBeforeClass = null;
	private Button tearDownAfterClass = null;
	private Button setUp = null;
	private Button tearDown = null;
	private Button constructor = null;
	private Button foldBrowse = null;
	private Button fileBrowse = null;
	/**
	 * Scratch layout data reused row by row; fields set after setLayoutData still take effect
	 * because the control keeps the same object.
	 */
	private GridData gridData = null;
	private Tree tree = null;
	private LocalResourceManager images = null; // the tree's icons, released with the tree
	private IWorkspace workspace = null;
	/**
	 * Snapshot of the workspace projects taken in createControl; setBadaProjects and
	 * getUnitTestProject scan this snapshot, while validatePage asks the workspace again.
	 */
	private IProject[] project = null;
	/**
	 * Set by init; when null or empty the page starts with nothing preselected.
	 */
	private ISelection selection = null;
	private TreeItem grandParent = null;
	/**
	 * Name of the target project last acted on; the combo listener compares against it so
	 * re-picking the same project does not reload the page.
	 */
	private String psPrj = "";
	/**
	 * Set by validatePage when a .h or .cpp of the chosen name already exists in the test
	 * project's inc folder; read through fileExist.
	 */
	private boolean bExistFile = false;
	/**
	 * Set on every file-name edit and cleared only after validatePage has inspected an existing
	 * file, so that inspection runs once per change that leads to an existing file.
	 */
	private boolean bNameChanged = false;
	/**
	 * Filled by loadClassTree only for sources whose name ends in cpp; otherwise it keeps its
	 * previous contents or stays null.
	 */
	List<String> cppIncludeList = null;
	/**
	 * Supplies PrjName, FileName and Location for the page; built from the selected element in
	 * setupPage or from the chosen project in reloadPage.
	 */
	private UTSelectionInfo selectionInfo = null;
	
	public UnitTestWizardPage(String pageName) {
		super(pageName);
		setTitle(TestCaseMessages.DefaultTitle);
		setDescription(TestCaseMessages.DefaultDescription);
	}
	
	/**
	 * The page is marked incomplete before the widgets exist, so Finish stays disabled until
	 * setupPage runs validatePage.
	 */
	public void createControl(Composite parent) {
		workspace = ResourcesPlugin.getWorkspace();
		project = workspace.getRoot().getProjects();
		setPageComplete(false);
		makeUpWizardPage(parent);
	}
	
	/**
	 * Lays out a six-column grid: each row is a label in column one plus a widget spanning the
	 * other five, or a separator spanning all six.
	 */
	private void makeUpWizardPage(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		container.setLayout(gridLayout);
		setControl(container);
		
		
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.TargetLabelText);
		cmbTargetPrj = new Combo(container, SWT.DROP_DOWN);
		cmbTargetPrj.setEnabled(true);
		// Reacts to picking an entry; the page is rebuilt only after the first load and only when
		// the name differs from psPrj.
		cmbTargetPrj.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if(firstLoad == false){
					if(!psPrj.equals(cmbTargetPrj.getText())) {
						psPrj = cmbTargetPrj.getText();
						reloadPage();
						setPageComplete(validatePage());
					}
				}
			}
		});
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		cmbTargetPrj.setLayoutData(gridData);
		gridData.horizontalSpan = 5;

		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.UnitTestLabelText);
		unitTestPrj = new Combo(container, SWT.DROP_DOWN);
		unitTestPrj.setEnabled(true);
		// Typing in or picking a test project revalidates the page straight away.
		unitTestPrj.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		unitTestPrj.setLayoutData(gridData);
		gridData.horizontalSpan = 5;
		
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.FileNameLabelText);
		fileName = new Text(container, SWT.BORDER|SWT.SINGLE);
		fileName.setTextLimit(90);
		fileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Marks the name as edited so validatePage re-inspects a matching existing file.
				bNameChanged = true;
				setPageComplete(validatePage());
			}
		});
		
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 5;
		fileName.setLayoutData(gridData);
		container.setLayoutData(gridData);
		
		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);
		
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.StubDescriptionLabelText);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 6;
		label.setLayoutData(gridData);

		gridData = new GridData();
		label = new Label(container, SWT.LEFT);

		// The two check boxes sit in columns two and three after the blank label; the trailing
		// label spans three columns so the row fills all six.
		setUpBeforeClass = new Button(container,SWT.CHECK);
		setUpBeforeClass.setText(TestCaseMessages.Stub_SetUpBefore);
		tearDownAfterClass = new Button(container,SWT.CHECK);
		tearDownAfterClass.setText(TestCaseMessages.Stub_TearDownAfter);
		label = new Label(container, SWT.LEFT);
		label.setLayoutData(gridData);
		gridData.horizontalSpan = 3;
				
		gridData = new GridData();
		label = new Label(container, SWT.NONE);
		setUp = new Button(container,SWT.CHECK);
		setUp.setText(TestCaseMessages.Stub_SetUp);
		tearDown = new Button(container,SWT.CHECK);
		tearDown.setText(TestCaseMessages.Stub_TearDown);
		label = new Label(container, SWT.NONE);
		label.setLayoutData(gridData);
		gridData.horizontalSpan = 3;
		
		gridData = new GridData();
		label = new Label(container, SWT.NONE);
		constructor = new Button(container,SWT.CHECK);
		constructor.setText(TestCaseMessages.Constructor  );
		gridData.horizontalSpan = 4;
		

		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);
		
		// Label (1), read-only text (4) and browse button (1) make up the six columns; the text is
		// filled only through browsing or the selection.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.ClassUnderTestLabelText);
		classUnderTest = new Text(container, SWT.BORDER);
		classUnderTest.setLayoutData(gridData);
		classUnderTest.setEditable(false);
		gridData.horizontalSpan = 4;
		fileBrowse = new Button(container, SWT.PUSH | SWT.RIGHT);
		fileBrowse.setText(TestCaseMessages.BrowseButtonText);
		fileBrowse.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}		 
		});
		
		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);
		
		label = new Label(container, SWT.LEFT);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		label.setText(TestCaseMessages.AvaliableMethodsLabelText);
		label.setLayoutData(gridData);
		// Each item carries a check box; the listener below keeps parent and child checks
		// consistent.
		tree = new Tree(container, SWT.BORDER | SWT.CHECK | SWT.SINGLE | SWT.DRAG);
		images = new LocalResourceManager(JFaceResources.getResources(), tree);
		tree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				selectCheck(e);
			}		 
		});
		
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 150;
		gridData.horizontalSpan = 6;
		tree.setLayoutData(gridData);
		
		setupPage();
	}
	
	/**
	 * Uses only the first element of the selection. The file name takes the selected file's name
	 * up to its first dot plus TestText, so a selected Foo.h gives Foo followed by TestText.
	 */
	protected void setupPage(){
		if(selection != null && !selection.isEmpty()){
			selectionInfo = new UTSelectionInfo(((IStructuredSelection)selection).getFirstElement());		

			setBadaProjects(selectionInfo.PrjName);
			unitTestPrj.setText(getUnitTestProject(selectionInfo.PrjName));
			
			if(!selectionInfo.FileName.isEmpty()){
				fileName.setText(selectionInfo.FileName.substring(0, selectionInfo.FileName.indexOf(".")) + TestCaseMessages.TestText);
				// Location and FileName are joined into a workspace path; loadClassTree prepends
				// the leading slash.
				loadClassTree(selectionInfo.Location+"/"+selectionInfo.FileName);
				setTreeExpand();
			}else
				fileName.setText(TestCaseMessages.FileNameText + TestCaseMessages.TestText);
				
			classUnderTest.setText(selectionInfo.Location+"/"+selectionInfo.FileName);
		}
		else{
			// Without a selection the target combo is filled with no entry preselected and the
			// other fields stay empty.
			setBadaProjects("");
		}
		// Cleared only after the combos are filled, so the listener starts acting on user picks
		// from here on.
		firstLoad = false;
		setPageComplete(validatePage());	
		fileName.setFocus();
	}
	
	/**
	 * Rebuilds the dependent fields for the project now named in the target combo; the target
	 * combo itself is left unchanged. The test-project items are removed first because
	 * getUnitTestProject adds to the combo rather than replacing its items.
	 */
	protected void reloadPage(){
		unitTestPrj.removeAll();
		tree.removeAll();
		classUnderTest.setText("");
		
		if(!(cmbTargetPrj.getText().isEmpty())){
			// Built from the project itself rather than from a selected file, so FileName may be
			// empty and the default file name is used.
			selectionInfo = new UTSelectionInfo(workspace.getRoot().getProject(cmbTargetPrj.getText()));
			unitTestPrj.setText(getUnitTestProject(selectionInfo.PrjName));
			
			if(!selectionInfo.FileName.isEmpty()){
				fileName.setText(selectionInfo.FileName.substring(0, selectionInfo.FileName.indexOf(".")) + TestCaseMessages.TestText);
				loadClassTree(selectionInfo.Location+"/"+selectionInfo.FileName);
				setTreeExpand();
			}else
				fileName.setText(TestCaseMessages.FileNameText + TestCaseMessages.TestText);
			
			classUnderTest.setText(selectionInfo.Location+"/"+selectionInfo.FileName);
		}
		
		// The caller runs validatePage right after this, and that call sets its own message.
		if(unitTestPrj.getText().trim().length() == 0) {
			setErrorMessage(TestCaseMessages.ErrorMessage_MustHave);
		}
		fileName.setFocus();
	}
	
	/**
	 * Expands the top-level items only; nested classes stay collapsed.
	 */
	protected void setTreeExpand()
	{
		TreeItem[] ti = tree.getItems();
		for(int i=0; i<ti.length; i++){
			ti[i].setExpanded(true);
		}
	}

	/**
	 * Adds every project that has the first nature but not the unit-test nature, and preselects
	 * the one named selectedProject, recording it in psPrj. A project whose natures cannot be read
	 * is skipped after its stack trace is printed. Items are not cleared first, so this is meant
	 * for a single call.
	 */
	protected void setBadaProjects(String selectedProject) 
	{
        for ( int i = 0; i < project.length; i ++ ) {
            try {
            	if ( project[i].hasNature("com.sybebex.ide.badaNature") && !project[i].hasNature("com.sybebex.test.unit.badaUnitTestNature"))
            	{
            		cmbTargetPrj.add(project[i].getName());
    					
    				if(project[i].getName().equals(selectedProject)){
    					cmbTargetPrj.setText(project[i].getName());
    					psPrj = project[i].getName();
    				}
            	}
            } catch (CoreException e) {
                e.printStackTrace();
            }        
        }
	}
	
	/**
	 * Besides returning the default name, this adds every matching project to the unit-test combo
	 * as a side effect, so callers clear the combo beforehand.
	 */
	protected String getUnitTestProject(String selectedProject)
	{
		UnitTestPropertyStore utps = null;
		String unitTestProject = "";
		
        for ( int i = 0; i < project.length; i ++ ) {
            try {
            	// Every unit-test project whose stored bada project name equals selectedProject is added. The
            	// first match becomes the default, and "" is returned when none match.
            	if ( project[i].hasNature("com.sybebex.test.unit.badaUnitTestNature"))
            	{   
            		utps = new UnitTestPropertyStore(project[i]);		
    				if(utps.getBadaProjectName().equals(selectedProject)){
    					unitTestPrj.add(project[i].getName());
    					if(unitTestProject.isEmpty())
    						unitTestProject = project[i].getName();
    				}
            	}
            } catch (CoreException e) {
                e.printStackTrace();
            }        
        } 
        return unitTestProject;
	}
	
	/**
	 * Copies the item's checked state to all of its descendants, clearing their gray state, then
	 * recomputes the ancestors from the item's parent upward.
	 */
	protected void setTreeItemChildCheck(TreeItem ti) {
		TreeItem[] childItem = ti.getItems();
		
		if(ti.getChecked()){
			ti.setGrayed(false);
			for(int i = 0; i < childItem.length; i++){
				childItem[i].setChecked(true);
				if(childItem[i].getItemCount() > 0) 
					setTreeItemChildCheck(childItem[i]);
			}
		}
		else{
			ti.setGrayed(false);
			for(int i = 0; i < childItem.length; i++){
				childItem[i].setChecked(false);
				if(childItem[i].getItemCount() > 0) 
					setTreeItemChildCheck(childItem[i]);
			}
		}
		// Descendants are already updated here, so the roll-up starts from a clean, non-grayed
		// state at the parent.
		setTreeItemParentCheck(ti.getParentItem(),false);
	}
	
	protected void setTreeItemParentCheck(TreeItem ti, boolean grayed) {
		if(ti == null) return;
		
		// Tri-state roll-up: checked is the AND of the children that are checked and not grayed,
		// grayed is the OR of the checked ones. For children [true,false] the item becomes checked
		// and grayed. For [true,true] it becomes checked only. For [] or all false it becomes
		// unchecked.
		if(!grayed){
			boolean checked = false;
			TreeItem[] child = ti.getItems();
			for(int i = 0; i < child.length; i++){
				if(i == 0){
					// The first child seeds both accumulators; later children are folded in with
					// AND for checked and OR for grayed.
					checked = child[i].getChecked() && !child[i].getGrayed();
					grayed = child[i].getChecked();
				}				
				else{
					checked = checked & child[i].getChecked() & !child[i].getGrayed();
					grayed = grayed | child[i].getChecked();
				}
			}
			if(checked){
				grayed = false;
				ti.setChecked(true);
				ti.setGrayed(false);
			}
			else if(grayed){
				grayed = true;
				ti.setChecked(true);
				ti.setGrayed(true);
			}
			else{
				ti.setChecked(false);
				ti.setGrayed(false);
			}
				
		}
		else{
			// Once a descendant is partly checked, each ancestor above it is shown checked and
			// grayed without looking at its other children.
			ti.setChecked(true);
			ti.setGrayed(true);
		}
		// The grayed value computed here, true only while this item is partly checked, is handed to
		// the parent.
		setTreeItemParentCheck(ti.getParentItem(),grayed);
	}
	
	/**
	 * Only check-box toggles are handled, not plain row selection. An item with children pushes
	 * its state down and then up, and a leaf only updates its ancestors.
	 */
	protected void selectCheck(SelectionEvent event){
		if (event.detail == SWT.CHECK){
		  if(event.item instanceof TreeItem){
			  TreeItem ti = (TreeItem)event.item;     
			  if(ti.getItems().length > 0) setTreeItemChildCheck(ti);
			  else					   setTreeItemParentCheck(ti.getParentItem(),false);
		  }    
	    }
	}
	
	/**
	 * Opens a selection dialog on the current project and splits the returned text on " - ". When
	 * tokenWork yields a second token, it becomes the class-under-test path and the tree source,
	 * and the first token up to its first dot plus TestText becomes the file name. Otherwise only
	 * the first token is shown.
	 */
	private void handleBrowse(){    
		// Nothing to browse until a target project is chosen.
		if(selectionInfo == null) return;
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(selectionInfo.PrjName);			
		SelectionDialog dialog = new SelectionDialog(getShell(), project);
    	String refFile = dialog.execute();
    	
    	String[] token_result = StringUtil.tokenWork(refFile.toString(), " - ");
    	if(token_result[1] != null){
    		classUnderTest.setText(token_result[1]);    	
        	fileName.setText(token_result[0].substring(0,token_result[0].indexOf("."))+TestCaseMessages.TestText);
    		loadClassTree(token_result[1]);
    		setTreeExpand();
    	}
    	else classUnderTest.setText(token_result[0]);    	
	}
	
	/**
	 * The path is workspace-relative without a leading slash, so Proj/inc/Foo.h becomes
	 * /Proj/inc/Foo.h. Existing tree items are removed first, and a model exception leaves the
	 * tree with whatever was added before it.
	 */
	private void loadClassTree(String path) {
		tree.removeAll();
		
		IPath headerPath = new Path("/"+path);		
		IFile headerFile = ResourcesPlugin.getWorkspace().getRoot().getFile(headerPath);
		IProject project = headerFile.getProject();
		ICProject cProject = CoreModel.getDefault().create(project);	
		boolean bCpp = false;
		
		// Any name ending in cpp switches on include collection and starts a fresh include list.
		if(headerFile.getName().endsWith("cpp")) {	
			cppIncludeList = new ArrayList<String>();
			bCpp = true;
		}
		
		ITranslationUnit unit = CoreModel.getDefault().createTranslationUnitFrom(cProject, headerFile.getLocationURI());
		try {
			ICElement[] element = unit.getChildren();				
			for(int i=0; i<element.length; i++)
				if(bCpp && element[i] instanceof IInclude){
					cppIncludeList.add(((IInclude)element[i]).getIncludeName());
				}
				else generateMethodList(element[i], null);
			unit.close();
		} catch (CModelException e) {
			e.printStackTrace();
		}	
	}	
	
	/**
	 * Returns null until a .cpp source has been loaded.
	 */
	public List<String> getCppIncludeList(){
		return cppIncludeList;
	}
	
	/**
	 * Runs the checks in a fixed order; the first failure sets its error message and returns
	 * false. Only when everything passes is the error cleared and true returned. The existing-file
	 * branch also changes the stub check boxes as a side effect.
	 */
	protected boolean validatePage() {
		String  testPrj;
		boolean isExists;
		String targetPrj = cmbTargetPrj.getText();
		
		if(targetPrj == null || targetPrj.trim().length() == 0)	{
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseBadaProject);
			return false;
		}
		
		// Only letters, digits, '-' and '_' are accepted: Proj_1-a passes, while my prj fails at
		// the space.
		for(int i = 0; i < targetPrj.length(); i++) {
			 if( ((targetPrj.charAt(i) != '-') && (targetPrj.charAt(i) != '_')) && 
				((targetPrj.charAt(i) < '0') || (targetPrj.charAt(i) > '9')) &&
				((targetPrj.charAt(i) < 'A') || (targetPrj.charAt(i) > 'Z')) && 
				((targetPrj.charAt(i) < 'a') || (targetPrj.charAt(i) > 'z'))) {
				setErrorMessage(TestCaseMessages.ErrorMessage_ChooseBadaProject);
				return false;
			}
		}
		
		isExists = false;			
		IProject[] badaProj = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        if ( badaProj != null ) 
        {
        	for(IProject prj : badaProj)
        	{
        		if(prj.getName().equals(targetPrj)){
        			isExists = true;
        			break;
        		}
        	}
        }
        
		if(!isExists){
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseBadaProject);	
			return false;
		}
		
		testPrj = unitTestPrj.getText();
		isExists = false;		
		// The text must match an entry of the combo after trimming. This runs before the emptiness
		// check, so an empty field with items [T] fails with ErrorMessage_ChooseCorrect_TestProj
		// rather than ErrorMessage_MustHave.
		String[] testPrjs = unitTestPrj.getItems();
        if ( testPrjs != null ) 
        {
        	for(String prj : testPrjs)
        	{
        		if(prj.trim().equals(testPrj.trim())){
        			isExists = true;
        			break;
        		}
        	}
        }
		
		if(!isExists){
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseCorrect_TestProj);	
			return false;
		}
		
		if(testPrj == null || testPrj.trim().length() == 0) {
			setErrorMessage(TestCaseMessages.ErrorMessage_MustHave);
			unitTestPrj.setFocus();
			return false;
		}
		
		for(int i = 0; i < testPrj.length(); i++) {
			 if( ((testPrj.charAt(i) != '-') && (testPrj.charAt(i) != '_')) && 
				((testPrj.charAt(i) < '0') || (testPrj.charAt(i) > '9')) &&
				((testPrj.charAt(i) < 'A') || (testPrj.charAt(i) > 'Z')) && 
				((testPrj.charAt(i) < 'a') || (testPrj.charAt(i) > 'z'))) {
				setErrorMessage(TestCaseMessages.ErrorMessage_AlphaNumericOnly_TestProj);
				unitTestPrj.setFocus();
				return false;
			}
		}
		
		isExists = false;	
		IProject[] prjList = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        if ( prjList != null ) 
        {
        	for(IProject prj : prjList)
        	{
        		if(prj.getName().equals(testPrj)){
        			isExists = true;
        			break;
        		}
        	}
        }
        
        if(!isExists){
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseCorrect_TestProj);	
			return false;
		}
		
        if (fileName.getText().equals("")) {
            setErrorMessage(TestCaseMessages.ErrorMessage_NameMustSpecified);
            fileName.setFocus();
            return false;
            }
        
		// A name ending in '>' is rejected with ErrorMessage_ChooseHeader.
		if(fileName.getText().endsWith(">")){
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseHeader);
			fileName.setFocus();
			return false;
		}
		
		IStatus nameStatus = FileNameValidator.validateName(fileName.getText());
		if(!nameStatus.isOK()){
			setErrorMessage(nameStatus.getMessage());
			return false;
		}
		
		// For test project T and name FooTest, the page looks for /T/inc/FooTest.h and
		// /T/inc/FooTest.cpp.
		IPath path = new Path("/"+unitTestPrj.getText()+"/"+"inc"+"/"+fileName.getText()+".h");
		IPath path2 = new Path("/"+unitTestPrj.getText()+"/"+"inc"+"/"+fileName.getText()+".cpp");
		IFile handle = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		IFile handle2 = ResourcesPlugin.getWorkspace().getRoot().getFile(path2);
		if(handle.exists() || handle2.exists()) {
			bExistFile = true;
			
			// The inspection reads only the .h handle and runs only right after a name edit.
			if(bNameChanged){
				ICProject cProject = CoreModel.getDefault().create(workspace.getRoot().getProject(unitTestPrj.getText()));
				try {
					ITranslationUnit unit = CoreModel.getDefault().createTranslationUnitFrom(cProject, handle.getLocationURI());
					String strUnit = new String(unit.getContents());
					// Contents without the Key_TestCaseFile marker are refused with
					// ErrorMessage_SameFile and block the page.
					if(strUnit.indexOf(TestCaseMessages.Key_TestCaseFile) < 0){
						unit.close();
						setErrorMessage(TestCaseMessages.ErrorMessage_SameFile);
						return false;
					}
					
					// Otherwise the page warns of an overwrite and checks and disables each stub
					// box whose label, with '&' and "()" removed, names a method of a top-level
					// class in the file; a label such as &setUp() is looked up as setUp.
					setMessage(TestCaseMessages.WarningMessage_FileOverwrite);
					if(unit.hasChildren()){
						List<Button> stubMethods = getAllStubMethods();
						for(int i=0; i<stubMethods.size(); i++){
							if(hasMethod(unit.getChildren(),stubMethods.get(i).getText().replaceAll("&","").replace("()",""))){
								stubMethods.get(i).setSelection(true);
								stubMethods.get(i).setEnabled(false);
							}
						}
						
						// A method named like the file, such as FooTest in FooTest.h, is taken as
						// an existing constructor, so that box is locked as well.
						if(hasMethod(unit.getChildren(),fileName.getText())){
							constructor.setSelection(true);
							constructor.setEnabled(false);
						}
					}
					unit.close();
				} catch (CModelException e) {
					e.printStackTrace();
				}
				bNameChanged = false;
			}
		} else {
			// With no existing file, the default message returns and all stub boxes are enabled
			// again; their checked states are kept.
			bExistFile = false;
			setMessage(TestCaseMessages.DefaultDescription);
			resetStubMethods();
		}
	
		setErrorMessage(null);

		return true;
	
	}
	
	/**
	 * Adds a tree item for namespaces, classes, public non-constructor non-destructor methods and
	 * free function declarations, and ignores every other element kind. Namespaces and classes
	 * recurse into their children with the new item as parent. Methods and functions store their
	 * parameter count under paramCount, and classes store "IStructure" under instance for later
	 * readers of the tree.
	 */
	private void generateMethodList(ICElement element, TreeItem ti) throws CModelException{
		ImageDescriptor classImageDescriptor = CElementImageProvider.getClassImageDescriptor();
		ImageDescriptor templateClassImageDescriptor = CElementImageProvider.getClassImageDescriptor();
		ImageDescriptor namespaceDescriptor = CElementImageProvider.getNamespaceImageDescriptor();
		ImageDescriptor methodImageDescriptor = CElementImageProvider.getMethodImageDescriptor(ASTAccessVisibility.PUBLIC);
		ImageDescriptor functionImageDescriptor = CElementImageProvider.getFunctionDeclarationImageDescriptor();
		TreeItem currentTi = null;
		
		if(element == null)
			return;
		else if(element instanceof IStructure || element instanceof IMethodDeclaration || element instanceof INamespace || element instanceof IFunctionDeclaration)
		{
			if(element instanceof IMethodDeclaration)
				if((ASTAccessVisibility.PUBLIC != ((IMethodDeclaration)element).getVisibility() || ((IMethodDeclaration)element).isConstructor() || ((IMethodDeclaration)element).isDestructor()))
					return;
			
			// A nested class is listed only when getVisibility finds it declared under public: in
			// its parent's source.
			if(element instanceof IStructure && element.getParent() != null && element.getParent() instanceof IStructure){
				IStructure parentCls = (IStructure)element.getParent();
				if (getVisibility(parentCls, (IStructure) element) == false) {
					return;
				}
			}
			
			if (ti == null) 
				currentTi = new TreeItem(tree, SWT.NONE);
			else 
				currentTi = new TreeItem(ti, SWT.NONE);
				
			currentTi.setText(element.getElementName());
			currentTi.addListener(SWT.KeyDown, parentItemSelectListener);
			if(element instanceof INamespace){
				// Images come from the tree-scoped resource manager, so they are released when the
				// tree is disposed.
				currentTi.setImage(images.createImage(namespaceDescriptor));
				INamespace namespace = (INamespace)element;
				ICElement[] ele = namespace.getChildren();
				if(ele != null)
				{
					for(int i=0; i<ele.length; i++) generateMethodList(ele[i], currentTi);
					// Returns after the children so nothing more is done for this container
					// element.
					return;
				}
			}
			else if(element instanceof IStructure)
			{
				if(element instanceof IStructureTemplate)
					currentTi.setImage(images.createImage(templateClassImageDescriptor));
				else
					currentTi.setImage(images.createImage(classImageDescriptor));
				
				currentTi.setData("instance", "IStructure");
				IStructure structure = (IStructure)element; 
				ICElement[] ele = structure.getChildren();
				if(ele != null){
					for(int i=0; i<ele.length; i++) generateMethodList(ele[i], currentTi);
					return;
				}
			}
			else if(element instanceof IMethodDeclaration){
				currentTi.setData("paramCount", ((IMethodDeclaration)element).getNumberOfParameters());
				currentTi.setImage(images.createImage(methodImageDescriptor));
			}
			else if(element instanceof IFunctionDeclaration){
				currentTi.setData("paramCount", ((IFunctionDeclaration)element).getNumberOfParameters());
				currentTi.setImage(images.createImage(functionImageDescriptor));		
			}
		}
	}
	
	
	// Returns true if the nested class is declared in a public section of its parent class
	private boolean getVisibility(IStructure parentCls, IStructure cls)
	{
		ICElement[] element = null;
		// Collects the compressed source of the parent's other nested classes so their own access
		// labels can be cut out of the parent's text before searching.
		Vector<String> vOtherClass = new Vector<String>();
		try {
			if(parentCls.hasChildren()) element = parentCls.getChildren();
			
			for(int i=0; element.length>i; i++){
				if(element[i] instanceof IStructure && !((IStructure)element[i]).getElementName().equals(cls.getElementName()))
					vOtherClass.add(eliminateComments((IStructure)element[i]));
			}
		} catch (CModelException e) {
			e.printStackTrace();
		}		
		String source = eliminateComments(parentCls);
		for(int i=0; vOtherClass.size()>i; i++)
			source = source.replace(vOtherClass.get(i),"");
			
		// Whitespace is gone, so "class Inner {" appears as classInner{. The last access label
		// before it decides, so "...public:classInner{" gives true. With no label before it, all
		// three indexes are -1 and the result is false.
		if(source.indexOf("class"+cls.getElementName())>-1){
			source = source.substring(0, source.indexOf("class"+cls.getElementName()));
			int publicIdx = source.lastIndexOf("public:");
			int protectedIdx = source.lastIndexOf("protected:");
			int privateIdx = source.lastIndexOf("private:");
			if(publicIdx > protectedIdx && publicIdx > privateIdx) 
				return true;
			else
				return false;		
		}
		else return false;
	}
	
	// Returns the class source without comments and whitespace, joined into one string
	private String eliminateComments(IStructure cls){
		String source = "";
		try {
			source = cls.getSource();
		} catch (CModelException e1) {
			e1.printStackTrace();
		}
				 
		int start = source.indexOf("/*");
		int end = source.indexOf("*/");
		while(start>-1 && end>-1){
			String front = source.substring(0,start);
			String back = source.substring(end+2, source.length());
			source = front + back;
			start = source.indexOf("/*");
			end = source.indexOf("*/");
		}
		
		String line = "";
		BufferedReader reader = new BufferedReader(new StringReader(source));
		Vector<String> src = new Vector<String>();
		try {
			while ((line = reader.readLine()) != null) {
				// Empty lines and lines starting with // are dropped; a // comment after code
				// stays, so int a; // x becomes inta;//x.
				if (line.length() > 0 && !line.trim().startsWith("//")) {
					line = line.replaceAll(" ", "");
					line = line.replaceAll("\t", "");
					line = line.replaceAll("\n", "");
					line = line.replaceAll("\r", "");
					src.add(line);	
				}	
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If getSource failed, source stays empty and the result is an empty string.
		String pressedSource="";
		for(int i=0; src.size()>i; i++)
			pressedSource = pressedSource + src.get(i);
		
		return pressedSource;
	}
	
	/**
	 * Acts only for the kind "locCheck": a selected check box disables the test-project combo and
	 * the folder button, and clearing it enables them again.
	 */
	protected void makeUnAvailable(Button check, String chkBtnKind){
		if (chkBtnKind.equals("locCheck"))
		{
			if(check.getSelection()) {
				unitTestPrj.setEnabled(false);
				foldBrowse.setEnabled(false);
			} 
			else {
				unitTestPrj.setEnabled(true);
				foldBrowse.setEnabled(true);
			}
		}
	}
	
	/**
	 * A path under the workspace root loses its device and the root segments, so with root /ws the
	 * path /ws/Proj/inc becomes Proj/inc. Kind "file" writes into the test-project combo and any
	 * other kind into the class-under-test text.
	 */
	public void browseForSourceFile(String kind){
		IPath path = browse(getSourceLocation(), false, kind);
		if (path == null) return;
		IPath rootLoc= ResourcesPlugin.getWorkspace().getRoot().getLocation();
		if (rootLoc.isPrefixOf(path)) {
			path= path.setDevice(null).removeFirstSegments(rootLoc.segmentCount());
		}
		if(kind.equals("file"))	unitTestPrj.setText(path.toString());
		else 					classUnderTest.setText(path.toString());
	}
	
	/**
	 * Returns null for an empty combo; a relative name is resolved against the workspace root's
	 * file-system location.
	 */
	public IPath getSourceLocation()  {
		String text= unitTestPrj.getText().trim();
		if (text.length() == 0)	return null;

		IPath path= new Path(text);
		if (!path.isAbsolute())	{
			path= ResourcesPlugin.getWorkspace().getRoot().getLocation().append(path); 
        }
		return path;
	}
	
	/**
	 * Both dialogs are created, but only the one matching kind is opened. The file dialog starts
	 * in the path's parent folder with the last segment as its file name, and the folder dialog
	 * starts in the parent folder. Cancelling returns null.
	 */
	public IPath browse(IPath path, boolean mustExist, String kind){
		DirectoryDialog foldDialog = new DirectoryDialog(getShell(), mustExist ? SWT.OPEN : SWT.SAVE);
		FileDialog fileDialog = new FileDialog(getShell(), mustExist ? SWT.OPEN : SWT.SAVE);
		String result;
		
		if(kind.equals("file")){
			if (path != null) {
				if (path.segmentCount() > 1) 
					fileDialog.setFilterPath(path.removeLastSegments(1).toOSString());
				if (path.segmentCount() > 0) 
					fileDialog.setFileName(path.lastSegment());
			}
			result = fileDialog.open();
		}
		else{
			if (path != null)
				if (path.segmentCount() > 1)
					foldDialog.setFilterPath(path.removeLastSegments(1).toOSString());
			result = foldDialog.open();
		}
		if (result == null) return null;
		
		return new Path(result);
	}
	
	/**
	 * Must be called before createControl for the selection to preselect the page.
	 */
	public void init(ISelection selection) {
		 this.selection = selection;
	}

	public Text getFileName() {
		return fileName;
	}
	public Combo getLocation() {
		return unitTestPrj;
	}
	public Tree getTree(){
		return tree;
	}
	public boolean fileExist(){
		return bExistFile;
	}
	public Button getConstructor(){
		return constructor;
	}
	public Text getClassUnderTest(){
		return classUnderTest;
	}
	public TreeItem getGrandParent(){
		return grandParent;
	}
	public IWorkspace getWorkspace(){
		return workspace;
	}
	/**
	 * Returns only the checked stub boxes, in fixed order; the constructor box is not included.
	 */
	public List<Button> getStubMethod(){
		List<Button> stubMethods = new ArrayList<Button>();
		if(setUpBeforeClass.getSelection()) stubMethods.add(setUpBeforeClass);
		if(tearDownAfterClass.getSelection()) stubMethods.add(tearDownAfterClass);
		if(setUp.getSelection()) stubMethods.add(setUp);
		if(tearDown.getSelection()) stubMethods.add(tearDown);
		return stubMethods;
	}
	/**
	 * All four stub boxes in the same order, checked or not; validatePage uses this to lock boxes
	 * for existing methods.
	 */
	public List<Button> getAllStubMethods(){
		List<Button> stubMethods = new ArrayList<Button>();
		stubMethods.add(setUpBeforeClass);
		stubMethods.add(tearDownAfterClass);
		stubMethods.add(setUp);
		stubMethods.add(tearDown);
		return stubMethods;
	}
	/**
	 * Looks only at classes among the given top-level elements; classes nested in namespaces or
	 * other classes are not searched.
	 */
	private boolean hasMethod(ICElement[] element, String methodName){
		for(int i=0; i<element.length; i++){
			if(element[i] instanceof IStructure && ((IStructure)element[i]).getMethod(methodName) != null)
				return true;
		}
		return false;
	}
	/**
	 * Re-enables the stub and constructor boxes but leaves their checked states as they are.
	 */
	private void resetStubMethods(){
		setUpBeforeClass.setEnabled(true);
		tearDownAfterClass.setEnabled(true);
		setUp.setEnabled(true);
		tearDown.setEnabled(true);
		constructor.setEnabled(true);
	}
	private Listener parentItemSelectListener = new Listener() {	
		public void handleEvent(Event event) {
		}
	};
}
