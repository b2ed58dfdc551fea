/*
 * Builds a wizard page that gathers what is needed to generate a C++ unit test: read-only target
 * and unit-test project names pushed in by the data store, a test file name, stub checkboxes, a
 * class under test picked through a selection dialog, and a checkable tree of namespaces, classes,
 * public methods and functions parsed from the picked file through the CDT model. createControl
 * builds the widgets and then registers the page as a project-name listener. Browse leads to
 * loadClassTree, which fills the tree through the recursive generateMethodList. Check toggles in
 * the tree propagate down to children and up to ancestors. validatePage decides page completion
 * but checks nothing until the first target project name has arrived, and other wizard code reads
 * the choices through the getters.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import com.sybebex.unit.internal.ui.wizard.unit.SelectionDialog;
import com.sybebex.unit.internal.ui.wizard.unit.TestCaseMessages;
import com.sybebex.unit.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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
 * Implements both name-change interfaces so the data store can push project names into the two
 * read-only project fields.
 */
public class UnitTestWizardPage extends NewElementWizardPage implements IProjectNameChangeListener, IBadaProjectNameChangeListener {

	private Label label = null;
	private Text fileName = null;
	private Text unitTestPrj = null;
	private Text cmbTargetPrj = null;
	private Text classUnderTest = null;
	private Button setUpBeforeClass = null;
	private Button tearDownAfterClass = null;
	private Button setUp = null;
	private Button tearDown = null;

	private Button constructor = null;

	private Button fileBrowse = null;
	private GridData gridData = null;
	private Tree tree = null;
	private IWorkspace workspace = null;
	private TreeItem grandParent = null;

	/**
	 * Stays true until the first badaProjectNameChanged call; while true, validatePage skips its
	 * checks and the first name received does not reset the page.
	 */
	private boolean bFirstLoad = true;
	/**
	 * Last target project name seen; a later, different name clears the page through reset.
	 */
	private String preBadaPrj = null;

	private boolean bExistFile = false;

	/**
	 * Include names from the last picked file whose name ends in "cpp", rebuilt on each such load;
	 * picking another kind of file keeps any earlier list, and it is null until one is loaded.
	 */
	List<String> cppIncludeList = null;

	/**
	 * Constructor for UnitTestWizardPage.
	 * 
	 * @param pageName
	 */
	public UnitTestWizardPage(String pageName) {
		super(pageName);
		setTitle(TestCaseMessages.DefaultTitle);
		setDescription(TestCaseMessages.DefaultDescription);
	}

	private Listener parentItemSelectListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
		}
	};

	public void createControl(Composite parent) {

		workspace = ResourcesPlugin.getWorkspace();
		workspace.getRoot().getProjects();

		setPageComplete(false);
		makeUpWizardPage(parent);

	}

	private Composite container = null;

	/**
	 * Lays the page out on a six-column grid, mostly as a label plus a control spanning the other
	 * five columns, and attaches the container with setControl before adding children.
	 */
	private void makeUpWizardPage(Composite parent) {

		container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		container.setLayout(gridLayout);

		setControl(container);

		// Target BADA Project
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.TargetLabelText);

		cmbTargetPrj = new Text(container, SWT.BORDER | SWT.SINGLE);
		cmbTargetPrj.setEnabled(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		cmbTargetPrj.setLayoutData(gridData);
		// Setting the span after setLayoutData still takes effect, because the control holds this
		// same GridData object and reads it at layout time.
		gridData.horizontalSpan = 5;

		// Unit Test Project
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.UnitTestLabelText);

		unitTestPrj = new Text(container, SWT.BORDER | SWT.SINGLE);
		unitTestPrj.setEnabled(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		unitTestPrj.setLayoutData(gridData);
		gridData.horizontalSpan = 5;

		// File Name post TestCase
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.FileNameLabelText);

		fileName = new Text(container, SWT.BORDER | SWT.SINGLE);
		fileName.setTextLimit(90);
		// Every edit of the name re-runs validation, so the Finish state follows the text as it is
		// typed.
		fileName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});

		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 5;
		fileName.setLayoutData(gridData);
		container.setLayoutData(gridData);

		// Horizontal Line
		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);

		// Generate Stubs for CppUnit Lable
		label = new Label(container, SWT.LEFT);
		label.setText(TestCaseMessages.StubDescriptionLabelText);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 6;
		label.setLayoutData(gridData);

		gridData = new GridData();

		// Buttons SetUpBeforeClass and TearDownAfterClass
		label = new Label(container, SWT.LEFT);
		setUpBeforeClass = new Button(container, SWT.CHECK);
		setUpBeforeClass.setText(TestCaseMessages.Stub_SetUpBefore);

		tearDownAfterClass = new Button(container, SWT.CHECK);
		tearDownAfterClass.setText(TestCaseMessages.Stub_TearDownAfter);

		label = new Label(container, SWT.LEFT);
		label.setLayoutData(gridData);
		gridData.horizontalSpan = 3;
		gridData = new GridData();

		// Buttons SetUp and TearDown
		label = new Label(container, SWT.NULL);
		setUp = new Button(container, SWT.CHECK);
		setUp.setText(TestCaseMessages.Stub_SetUp);

		tearDown = new Button(container, SWT.CHECK);
		tearDown.setText(TestCaseMessages.Stub_TearDown);

		label = new Label(container, SWT.NULL);
		label.setLayoutData(gridData);
		gridData.horizontalSpan = 3;
		gridData = new GridData();

		// button Constructor
		label = new Label(container, SWT.NULL);
		constructor = new Button(container, SWT.CHECK);
		constructor.setText(TestCaseMessages.Constructor);

		gridData.horizontalSpan = 4;

		// Horizontal Line
		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		// Class Under Test
		label = new Label(container, SWT.LEFT | SWT.LEFT);
		label.setText(TestCaseMessages.ClassUnderTestLabelText);
		// Read-only; it is filled only through the Browse button.
		classUnderTest = new Text(container, SWT.BORDER);
		classUnderTest.setLayoutData(gridData);
		classUnderTest.setEditable(false);

		gridData.horizontalSpan = 4;

		// Browse Button
		fileBrowse = new Button(container, SWT.PUSH | SWT.RIGHT);
		fileBrowse.setText(TestCaseMessages.BrowseButtonText);
		fileBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});

		// Horizontal Line
		label = new Label(container, SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 2;
		label.setLayoutData(gridData);

		// Available Methods for Testing Area
		label = new Label(container, SWT.LEFT);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 6;
		label.setText(TestCaseMessages.AvaliableMethodsLabelText);
		label.setLayoutData(gridData);

		// The selection listener sees both plain selections and checkbox toggles; selectCheck
		// filters for the toggles.
		tree = new Tree(container, SWT.BORDER | SWT.SINGLE | SWT.CHECK | SWT.DRAG);
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectCheck(e);
			}
		});

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 150;
		gridData.horizontalSpan = 6;
		tree.setLayoutData(gridData);

		setupPage();

		// Registration comes last because the callbacks write into the project fields and call
		// validatePage, which need the widgets above to exist.
		if (getDataStore() != null) {
			getDataStore().addProjectNameChangeListener(this);
			getDataStore().addBadaProjectNameChangeListener(this);
		}

	}

	protected void setupPage() {

		setPageComplete(validatePage());

	}

	/**
	 * Expands only the top-level items; nested namespaces and classes keep their default state.
	 */
	protected void setTreeExpand() {
		TreeItem[] ti = tree.getItems();
		for (int i = 0; i < ti.length; i++) {
			ti[i].setExpanded(true);
		}
	}

	protected void setBadaProject(String projectName) {

	}

	protected String setUnitTestProject(String projectName) {

		String unitTestProject = "";

		return unitTestProject;
	}

	/**
	 * Copies this item's checked state to every descendant, recursing into items that have
	 * children, and clears its own grayed mark when checked. For example, checking a class checks
	 * all its methods, while unchecking it unchecks them all; the ancestors are then recomputed.
	 */
	protected void setTreeItemChildCheck(TreeItem ti) {

		TreeItem[] childItem = ti.getItems();

		if (ti.getChecked()) {
			ti.setGrayed(false);
			for (int i = 0; i < childItem.length; i++) {
				childItem[i].setChecked(true);
				if (childItem[i].getItemCount() > 0) {
					setTreeItemChildCheck(childItem[i]);
				}
			}
		} else {
			for (int i = 0; i < childItem.length; i++) {
				childItem[i].setChecked(false);
				if (childItem[i].getItemCount() > 0) {
					setTreeItemChildCheck(childItem[i]);
				}
			}
		}
		// With the subtree settled, the parent chain is recomputed from the children.
		setTreeItemParentCheck(ti.getParentItem(), false);
	}

	/**
	 * Walks up from the given item: all children checked gives checked, some checked gives checked
	 * and grayed, none checked gives unchecked. Once an item turns out grayed, each ancestor above
	 * it is set checked and grayed without looking at its children. A grayed child counts as
	 * checked here, since grayed items are also checked. For example, children [checked,
	 * unchecked] give checked = false and grayed = true, so the parent shows as partial.
	 */
	protected void setTreeItemParentCheck(TreeItem ti, boolean grayed) {
		if (ti == null) {
			return;
		}

		if (!grayed) {
			boolean checked = false;
			TreeItem[] child = ti.getItems();
			for (int i = 0; i < child.length; i++) {
				if (i == 0) {
					checked = child[i].getChecked();
					grayed = child[i].getChecked();

				} else {
					checked &= child[i].getChecked();
					grayed |= child[i].getChecked();
				}
			}

			if (checked) {
				ti.setChecked(true);
				ti.setGrayed(false);
			} else if (grayed) {
				grayed = true;
				ti.setChecked(true);
				ti.setGrayed(true);
			} else {
				ti.setChecked(false);
				ti.setGrayed(false);
			}

		} else {
			ti.setChecked(true);
			ti.setGrayed(true);
		}

		// Passes on whether this item ended partial, so every ancestor of a partial item is forced
		// partial too.
		setTreeItemParentCheck(ti.getParentItem(), grayed);
	}

	/**
	 * Reacts only to checkbox toggles (detail SWT.CHECK), not to plain selection. Items with
	 * children push their state down and then up; leaves only update their ancestors.
	 */
	protected void selectCheck(SelectionEvent event) {
		if (event.detail == SWT.CHECK) {

			if (event.item instanceof TreeItem) {
				TreeItem ti = (TreeItem) event.item;

				if (ti.getItems().length > 0) {
					setTreeItemChildCheck(ti);
				} else {
					setTreeItemParentCheck(ti.getParentItem(), false);
				}
			}
		}
	}

	/**
	 * Opens the selection dialog scoped to the target project and tokenizes its result on " - ".
	 * When a second token exists, it is used as the class under test and as the workspace path
	 * given to loadClassTree, and the default test name is the first token up to its first dot
	 * plus TestText; for example, a first token Foo.h gives Foo followed by TestText.
	 */
	private void handleBrowse() {

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(cmbTargetPrj.getText());

		SelectionDialog dialog = new SelectionDialog(getShell(), project);
		String refFile = dialog.execute();
		String[] token_result = StringUtil.tokenWork(refFile.toString(), " - ");
		if (token_result != null && token_result.length > 0) {
			if (token_result[1] != null) {
				classUnderTest.setText(token_result[1]); // set class under test.
				fileName.setText(token_result[0].substring(0, token_result[0].indexOf(".")) + TestCaseMessages.TestText); // default test name.
				loadClassTree(token_result[1]);
				setTreeExpand();
			} else {
				classUnderTest.setText(token_result[0]);
			}
		}
	}

	/**
	 * Resolves the path as a workspace file by prefixing "/", builds a CDT translation unit from
	 * it, and walks its top-level elements. For files ending in "cpp", include directives go into
	 * cppIncludeList instead of the tree; every other element goes to generateMethodList as a root
	 * item. On CModelException the trace is printed and the tree keeps whatever items were already
	 * added.
	 */
	private void loadClassTree(String path) {
		tree.removeAll();
		IPath headerPath = new Path("/" + path);
		IFile headerFile = ResourcesPlugin.getWorkspace().getRoot().getFile(headerPath);
		IProject project = headerFile.getProject();
		ICProject cProject = CoreModel.getDefault().create(project);
		boolean bCpp = false;
		if (headerFile.getName().endsWith("cpp")) {
			cppIncludeList = new ArrayList<String>();
			bCpp = true;
		}
		ITranslationUnit unit = CoreModel.getDefault().createTranslationUnitFrom(cProject, headerFile.getLocationURI());

		try {
			ICElement[] element = unit.getChildren();

			for (int i = 0; i < element.length; i++) {
				if (bCpp && element[i] instanceof IInclude) {
					cppIncludeList.add(((IInclude) element[i]).getIncludeName());
				} else {
					generateMethodList(element[i], null);
				}
			}
			
			// The unit is closed only after all its children have been read.
			unit.close();
		}

		catch (CModelException e) {

			e.printStackTrace();
		}

	}

	public List<String> getCppIncludeList() {
		return cppIncludeList;
	}
	
	/**
	 * Returns true with no message while the container is hidden and both the file name and class
	 * fields are empty. Before the first target project name arrives, every check is skipped.
	 * After that the order is: empty target gives an error; empty class returns false and leaves
	 * the current message as it is; then FileNameValidator's status message is shown if the name
	 * is not OK. Passing clears the message.
	 */
	protected boolean validatePage() {
		String error = null;
		
		if(container.getVisible() == false && fileName.getText().equals("") && classUnderTest.getText().equals(""))
			return true;
		
		if (!bFirstLoad) {
			if (cmbTargetPrj.getText().equals("")) {
				error = TestCaseMessages.ErrorMessage_ChooseBadaProject;
				setErrorMessage(error);
				return false;
			} else if (fileName.getText() == null) {
				error = TestCaseMessages.ErrorMessage_ChooseHeader;
				setErrorMessage(error);
				return false;
			}
			else if (classUnderTest.getText().equals(""))
				return false;

			IStatus nameStatus = FileNameValidator.validateName(fileName.getText());

			if (!nameStatus.isOK()) {
				error = nameStatus.getMessage();
				setErrorMessage(error);
				return false;
			}
		}

		setErrorMessage(null);
		return true;
	}

	/**
	 * Recursively adds an item for each namespace, structure, method declaration or function
	 * declaration, either at the tree root (ti null) or under ti; other element kinds are skipped.
	 * Methods must also be public and neither a constructor nor a destructor. Namespaces and
	 * structures recurse into their children, so a class whose members are all filtered still
	 * appears, with no children.
	 */
	private void generateMethodList(ICElement element, TreeItem ti) throws CModelException {
		ImageDescriptor classImageDescriptor = CElementImageProvider.getClassImageDescriptor();

		ImageDescriptor templateClassImageDescriptor = CElementImageProvider.getClassImageDescriptor();

		ImageDescriptor namespaceDescriptor = CElementImageProvider.getNamespaceImageDescriptor();

		ImageDescriptor methodImageDescriptor = CElementImageProvider.getMethodImageDescriptor(ASTAccessVisibility.PUBLIC);

		ImageDescriptor functionImageDescriptor = CElementImageProvider.getFunctionDeclarationImageDescriptor();

		if (element == null) {
			return;
		}

		if (!(element instanceof IStructure) && !(element instanceof IMethodDeclaration) && !(element instanceof INamespace) && !(element instanceof IFunctionDeclaration)) {
			return;
		}

		if (element instanceof IMethodDeclaration) {
			if (ASTAccessVisibility.PUBLIC != ((IMethodDeclaration) element).getVisibility()) {
				return;
			}

			if (((IMethodDeclaration) element).isConstructor()) {
				return;
			}
			if (((IMethodDeclaration) element).isDestructor()) {
				return;
			}
		}
		TreeItem currentTi = null;
		
			if (ti == null) {
				currentTi = new TreeItem(tree, SWT.NONE);
			} else {
				currentTi = new TreeItem(ti, SWT.NONE);
			}

			currentTi.setText(element.getElementName());
			currentTi.addListener(SWT.KeyDown, parentItemSelectListener);

			if (element instanceof INamespace) {
				currentTi.setImage(namespaceDescriptor.createImage());
				INamespace namespace = (INamespace) element;
				ICElement[] ele = namespace.getChildren();
				if (ele != null) {
					for (int i = 0; i < ele.length; i++) {
						generateMethodList(ele[i], currentTi);

					}
					return;
				}

			} else if (element instanceof IStructure) {
			if (element instanceof IStructureTemplate) {
					currentTi.setImage(templateClassImageDescriptor.createImage());
				} else {
					currentTi.setImage(classImageDescriptor.createImage());
				}
				// Marks class items so code reading the tree can tell them apart from namespace
				// and method items.
				currentTi.setData("instance", "IStructure");
				IStructure structure = (IStructure) element;
				ICElement[] ele = structure.getChildren();
				if (ele != null) {
					for (int i = 0; i < ele.length; i++) {
						generateMethodList(ele[i], currentTi);
					}
					return;
				}

		} else if (element instanceof IMethodDeclaration) {
			// The parameter count is stored as item data under "paramCount" for code that reads
			// the checked methods later.
			currentTi.setData("paramCount", ((IMethodDeclaration) element).getNumberOfParameters());
			currentTi.setImage(methodImageDescriptor.createImage());
		
		} else if (element instanceof IFunctionDeclaration) {
			currentTi.setData("paramCount", ((IFunctionDeclaration) element).getNumberOfParameters());
			currentTi.setImage(functionImageDescriptor.createImage());
		}
	}

	/**
	 * Opens a dialog in save mode starting at getSourceLocation. If the chosen path lies under the
	 * workspace root location, the device and root segments are dropped; for example, root C:/ws
	 * and choice C:/ws/P/src give P/src. Kind "file" writes the result to the unit-test project
	 * field, and any other kind writes it to the class field.
	 */
	public void browseForSourceFile(String kind) {
		IPath path = browse(getSourceLocation(), false, kind);
		if (path == null) {
			return;
		}
		IPath rootLoc = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		if (rootLoc.isPrefixOf(path)) {
			path = path.setDevice(null).removeFirstSegments(rootLoc.segmentCount());
		}
		if (kind.equals("file")) {
			unitTestPrj.setText(path.toString());
		} else
			classUnderTest.setText(path.toString());
	}

	/**
	 * Returns null for empty or blank text; relative text is resolved against the workspace root
	 * location, so "P/src" becomes <root>/P/src.
	 */
	public IPath getSourceLocation() {
		String text = unitTestPrj.getText().trim();
		if (text.length() == 0) {
			return null;
		}
		IPath path = new Path(text);
		if (!path.isAbsolute()) {
			path = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(path);
		}
		return path;
	}

	/**
	 * Opens a file or directory dialog, depending on the given kind.
	 * 
	 * @param path
	 *            the initial location of the dialog
	 * @param mustExist
	 *            if set, the dialog is opened in open mode, otherwise in save
	 *            mode
	 * @param kind
	 *            "file" for a file dialog, anything else for a directory
	 *            dialog
	 * @return returns the selected path, or null if the dialog was cancelled
	 */
	public IPath browse(IPath path, boolean mustExist, String kind) {

		// Both dialogs are built up front, but only the one matching kind is opened.
		DirectoryDialog foldDialog = new DirectoryDialog(getShell(), mustExist ? SWT.OPEN : SWT.SAVE);
		FileDialog fileDialog = new FileDialog(getShell(), mustExist ? SWT.OPEN : SWT.SAVE);

		if (kind.equals("file")) {

			if (path != null) {
				if (path.segmentCount() > 1) {
					fileDialog.setFilterPath(path.removeLastSegments(1).toOSString());
				}
				if (path.segmentCount() > 0) {
					fileDialog.setFileName(path.lastSegment());
				}
			}

			String result = fileDialog.open();
			if (result == null) {
				return null;
			}
			return new Path(result);
		} else {
			// The directory dialog starts at the parent of the given path and needs at least two
			// segments to set it.
			if (path != null && path.segmentCount() > 1) {
				foldDialog.setFilterPath(path.removeLastSegments(1).toOSString());
			}

			String result = foldDialog.open();
			if (result == null) {
				return null;
			}
			return new Path(result);

		}

	}

	public Text getFileName() {
		return fileName;
	}

	public Tree getTree() {
		return tree;
	}

	public boolean fileExist() {
		return bExistFile;
	}

	public Button getConstructor() {
		return constructor;
	}

	public Text getClassUnderTest() {
		return classUnderTest;
	}

	public TreeItem getGrandParent() {
		return grandParent;
	}

	public IWorkspace getWorkspace() {
		return workspace;
	}

	/**
	 * Returns only the checked stub boxes, in the fixed order setUpBeforeClass,
	 * tearDownAfterClass, setUp, tearDown; the constructor box is read separately through
	 * getConstructor.
	 */
	public List<Button> getStubMethod() {
		List<Button> stubMethods = new ArrayList<Button>();

		if (setUpBeforeClass.getSelection()) {
			stubMethods.add(setUpBeforeClass);
		}

		if (tearDownAfterClass.getSelection()) {
			stubMethods.add(tearDownAfterClass);
		}

		if (setUp.getSelection()) {
			stubMethods.add(setUp);
		}

		if (tearDown.getSelection()) {
			stubMethods.add(tearDown);
		}

		return stubMethods;
	}

	/**
	 * Returns all four stub boxes whether checked or not, in the same order as getStubMethod.
	 */
	public List<Button> getAllStubMethods() {
		List<Button> stubMethods = new ArrayList<Button>();

		stubMethods.add(setUpBeforeClass);
		stubMethods.add(tearDownAfterClass);
		stubMethods.add(setUp);
		stubMethods.add(tearDown);

		return stubMethods;
	}

	/**
	 * Returns the unit-test project field.
	 */
	public Text getLocation() {
		return unitTestPrj;
	}

	@Override
	public void projectNameChanged(String name) {
		unitTestPrj.setText(name);
		setPageComplete(validatePage());
	}

	@Override
	public void badaProjectNameChanged(String name) {
		cmbTargetPrj.setText(name);

		if (bFirstLoad) {
			preBadaPrj = name;
			bFirstLoad = false;
		} else if (!preBadaPrj.equals(name)) {
			reset();
			preBadaPrj = name;
		}
	}

	/**
	 * Clears the user's choices but leaves both project fields and cppIncludeList as they are.
	 */
	public void reset() {
		classUnderTest.setText("");
		tree.removeAll();
		fileName.setText("");

		setUpBeforeClass.setSelection(false);
		tearDownAfterClass.setSelection(false);
		setUp.setSelection(false);
		tearDown.setSelection(false);
		constructor.setSelection(false);
	}

	/**
	 * After showing or hiding, copies a non-blank reference project name from the store into the
	 * target field and re-validates. This writes the field directly, so it does not change the
	 * first-load state or trigger reset.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		OSPCreateDataStore store = getDataStore();
		String refProjName = store != null ? store.getRefProjectName() : null;
		if (store != null && refProjName != null) {
			if (refProjName.trim().length() > 0) {
				cmbTargetPrj.setText(refProjName);
			}
		}
		setPageComplete(validatePage());
	}
}
