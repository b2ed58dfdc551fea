/*
 * Builds the wizard page for a new suite. It has a source folder field with a Browse button, a
 * name field, a MethodComp tree of test classes, and Select/Deselect All buttons. init must store
 * the workbench selection before createControl runs, because makeUpWizardPage casts that
 * selection. Its first element fills the folder field and gives the project name that MethodComp
 * searches. Edits to either text field and selections in MethodComp's tree all call validatePage,
 * which sets page completion. Only the suite name decides the result.
 */
package com.sybebex.unit.internal.ui.wizard.suite;

import com.sybebex.unit.internal.ui.wizard.project.IMethodChangeListener;
import com.sybebex.unit.internal.ui.wizard.project.ProjectNameValidator;
import com.sybebex.unit.internal.ui.wizard.unit.GetLocation;
import com.sybebex.unit.util.StringUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;

/**
 * This class use at the creation timing of new suitcase and project. 
 */
@SuppressWarnings("restriction")

public class SuitCaseWizardPage extends WizardPage implements IMethodChangeListener {
	
	public SuitCaseWizardPage(String pageName) {
		super(pageName);
		setTitle("Bada Suit Case");
		setDescription("Generate the bada Suit Case.");
		
		// The title image is looked up in the workbench shared images under the key "IMG_OBJ_ADD".
		ImageDescriptor titleImg = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJ_ADD");
		setImageDescriptor(titleImg);
	}

	@Override
	public void createControl(Composite parent) {
		
		workspace = ResourcesPlugin.getWorkspace();
		// The workspace projects captured here are what generateProjectList lists.
		project = workspace.getRoot().getProjects();
		
		// The page starts incomplete because the name field begins empty and no validation has run
		// yet.
		setPageComplete(false);
		makeUpWizardPage(parent);
	}
	
	private void makeUpWizardPage(Composite parent) {

		GridLayout gridLayout;
		container = new Composite(parent, SWT.NONE);
		
		gridLayout = new GridLayout();
		// Three columns hold one row each: folder label, text and Browse; then name label, text
		// and a filler label. Then come a blank row spanning all three, the caption, the
		// MethodComp across two columns, and the button column.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);

		label = new Label(container, SWT.LEFT);
		label.setText("Source fol&der : ");
		
		location = new Text(container, SWT.SINGLE | SWT.BORDER);
		
		// Requires the stored selection to be an IStructuredSelection. If it is empty, the folder
		// stays blank and projectName keeps its initial empty string.
		Object object = ((IStructuredSelection) selection).getFirstElement();
		if(object != null) {
			String locationPath = GetLocation.checkInstance(object);
			
			location.setText(locationPath);
			// Element 0 of the location path tokenized on "/" becomes the project that MethodComp
			// searches.
			projectName = StringUtil.tokenWork(locationPath, "/")[0];
		}
		
		// validatePage never reads the folder field, so a folder edit can change the message but
		// never the tree's contents.
		location.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		
		location.setEnabled(true);		
		gridData = new GridData();
		
		folderBrowse = new Button(container, SWT.PUSH | SWT.CENTER);
		folderBrowse.setText("Browse...");
		folderBrowse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				browseForSourceFile();
			}
		});

		folderBrowse.setLayoutData(gridData);
		folderBrowse.setEnabled(true);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		location.setLayoutData(gridData);
		container.setLayoutData(gridData);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		
		label = new Label(container, SWT.LEFT);
		label.setText("Na&me : ");

		suitName = new Text(container, SWT.SINGLE | SWT.BORDER);
		suitName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		suitName.setEnabled(true);
		suitName.setLayoutData(gridData);

		// The first label fills the third cell of the name row. The second, spanning three
		// columns, makes an empty spacer row.
		label = new Label(container, SWT.LEFT);
		label = new Label(container, SWT.NONE);
		gridData = new GridData();

		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);

		label = new Label(container, SWT.LEFT);
		label.setText("Test Classes to include in suite");

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		// The MethodComp gets its contents from projectName, so the selection must have been
		// handled above before this call.
		methodComp = new MethodComp(this, projectName, container, SWT.NONE);
		tree = methodComp.getTree();
		
		methodComp.setLayoutData(gridData);
		// The span is set after setLayoutData but still applies, because GridLayout reads this
		// same GridData object each time it lays out.
		gridData.horizontalSpan = 2;
		selectButtonComposite();
	}

	private void selectButtonComposite() {
		selectButtonComp = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		
		selectButtonComp.setLayout(layout);
		// Setting numColumns after setLayout still takes effect, because the layout object is
		// shared.
		layout.numColumns = 1;

		selectAll = new Button(selectButtonComp, SWT.PUSH | SWT.CENTER);
		selectAll.setText("&Select All");
		selectAll.setSize(150, 30);
		selectAll.setLayoutData(gridData);

		selectAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectCheckbox(TEXT_SELECT);
			}
		});

		deselectAll = new Button(selectButtonComp, SWT.TOP | SWT.PUSH);
		deselectAll.setText("D&eSelect All");
		deselectAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectCheckbox(TEXT_DESELECT);
			}
		});
		
		// Four empty labels pad the button column below the two buttons.
		label = new Label(selectButtonComp, SWT.LEFT);
		label = new Label(selectButtonComp, SWT.LEFT);
		label = new Label(selectButtonComp, SWT.LEFT);
		label = new Label(selectButtonComp, SWT.LEFT);
	}

	/**
	 * Any value other than TEXT_SELECT unchecks. A root is only changed when it has at least one
	 * child, since its setChecked sits inside the child loop. Setting checks programmatically
	 * sends no selection event, so MethodComp's count label does not change here.
	 */
	protected void selectCheckbox(String check) {
		
		TreeItem parentTree[] = tree.getItems();
		
		for(int i=0; i<parentTree.length; i++) {
			
			TreeItem childrenTree[] = parentTree[i].getItems();
			for(int j=0; j<childrenTree.length; j++) {
				if(check.equals(TEXT_SELECT)) {
					parentTree[i].setChecked(true);
					childrenTree[j].setChecked(true);
				}else {
					parentTree[i].setChecked(false);
					childrenTree[j].setChecked(false);
				}
			}
		}
	}

	/**
	 * Checks run in order: an empty name, then ProjectNameValidator, then whether a workspace
	 * project with that name already exists. The first failure sets its error and returns false.
	 * For example, the name of an existing project fails with the "exists" message. On success
	 * both messages are cleared.
	 */
	public boolean validatePage() {
		
		if(suitName.getText().equals("")) {
			setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty);
			return false;
		}else {
			IStatus nameStatus = ProjectNameValidator.validateName(suitName.getText());
			if(nameStatus.isOK()) {
				// Test project whether is exist or not.
				IProject handle = ResourcesPlugin.getWorkspace().getRoot().getProject(suitName.getText());
				if (handle.exists()) {
					setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
					return false;
				}
			}else {
				setErrorMessage(nameStatus.getMessage());
				return false;
			}								
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}
	
	@SuppressWarnings("unused")
	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
		return new ProjectContentsLocationArea.IErrorMessageReporter() {
			
			public void reportError(String errorMessage, boolean infoOnly) {
				if (infoOnly) {
					setMessage(errorMessage, IMessageProvider.INFORMATION);
					setErrorMessage(null);
				} else {
					setErrorMessage(errorMessage);
				}
				boolean valid = errorMessage == null;
				if (valid) {
					valid = validatePage();
				}
				setPageComplete(valid);
			}
		};
	}
	
	@SuppressWarnings("unused")
	private void generateProjectList(TreeItem grandParent){
		Image parentImg = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
		
		for(int i=0; i<project.length; i++){
			TreeItem parentItem = new TreeItem(grandParent, SWT.NONE);
			parentItem.setText(project[i].getName());
			parentItem.setImage(parentImg);
		}
	}

	/**
	 * When the chosen directory lies under the workspace root location, the device and root
	 * segments are removed. For example, root /ws and choice /ws/Proj/src give "Proj/src". Setting
	 * the text fires the folder modify listener.
	 */
	public void browseForSourceFile() {
		IPath path = browse(getSourceLocation(), false);
		if (path == null) {
			return;
		}
		IPath rootLoc = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		if (rootLoc.isPrefixOf(path)) {
			int segments = rootLoc.segmentCount();
			path = path.setDevice(null).removeFirstSegments(segments);
		}
		location.setText(path.toString());
	}
	
	/**
	 * Empty text gives null. A relative path is appended to the workspace root location, so
	 * "Proj/src" becomes the root location plus Proj/src, the reverse of the trimming done in
	 * browseForSourceFile.
	 */
	public IPath getSourceLocation() {
		String text = location.getText().trim();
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
	 * mustExist picks the OPEN or SAVE dialog style. The filter starts at the parent of the given
	 * path only when it has more than one segment, e.g. /ws/Proj/src starts at /ws/Proj.
	 * Cancelling returns null.
	 */
	public IPath browse(IPath path, boolean mustExist) {
		
		DirectoryDialog dialog = new DirectoryDialog(getShell(), mustExist ? SWT.OPEN : SWT.SAVE);
		if (path != null) {
			if(path.segmentCount() > 1){
				dialog.setFilterPath(path.removeLastSegments(1).toOSString());
			}
		}
		String result = dialog.open();
		if (result == null) {
			return null;
		}
		return new Path(result);
	}
	
	/**
	 * This must run before createControl, which reads the stored selection.
	 */
	public void init(ISelection selection) {
		this.selection = selection;
		setPageComplete(false);
	}
	
	/**
	 * Method change notifications have no effect on this page.
	 */
	@Override
	public void methodChanged(String model) {
	}
	
	public Text getsuitName() {
		return suitName;
	}
	
	public Text getLocation() {
		return location;
	}
	
	public Tree getTree() {
		return tree;
	}

	private Label label = null;
	private ISelection selection = null;
	private Text suitName = null, location = null;
	private Tree unitTestTree = null;
	private Button selectAll = null, deselectAll = null, folderBrowse = null;
	private GridData gridData = null;
	private Tree tree = null;
	private IWorkspace workspace = null;
	private IProject project[] = null;
	private MethodComp methodComp = null;
	private Composite container = null, selectButtonComp = null;
	/**
	 * Stays empty when the selection has no first element.
	 */
	private String projectName = "";
	private final String TEXT_SELECT = "selectAll", TEXT_DESELECT = "deselectAll";
}
