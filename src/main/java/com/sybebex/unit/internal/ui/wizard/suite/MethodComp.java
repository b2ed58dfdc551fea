/*
 * Builds the composite that holds a checkable tree and a count label below it. The tree's single
 * root item is the project name, and its children are the test case class names that
 * SearchUnitTestHeader finds in that project. Any selection or check in the tree re-runs the
 * owning page's validatePage and refreshes the label through countCheckedClass. The page reads the
 * tree through getTree to check or uncheck items. countCheckedClass relies on item 0 being the
 * project root added in the constructor.
 */
package com.sybebex.unit.internal.ui.wizard.suite;

import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.internal.ui.viewsupport.CElementImageProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

@SuppressWarnings("restriction")

public class MethodComp extends Composite {
	
	/**
	 * Constructor
	 * 
	 * @param page object
	 * @param projectName is new Suitcase project name. 
	 * @param parent object
	 * @param style is style of target composite;
	 */
	
	public MethodComp(SuitCaseWizardPage page, String projectName, Composite parent, int style) {
		
		super(parent, style);
		GridLayout layout;
		this.page = page;
		
		// Zero spacing and margins let this composite sit flush inside the grid cell the page
		// gives it.
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		
		this.setLayoutData(gridData);
		
		// Image kinds 83 (test class) and 11 (project) of the C element image provider
		ImageDescriptor classImageDescriptor = CElementImageProvider.getImageDescriptor(83);
		ImageDescriptor projectImageDescriptor = CElementImageProvider.getImageDescriptor(11);
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(projectName);
		SearchUnitTestHeader searchUnitTestHeader = new SearchUnitTestHeader(project);
		
		// Starting with an empty list means a CModelException from the search leaves the tree with
		// only the project root and no class children.
		List<String> classList = new java.util.ArrayList<String>();
		
		try {
			classList = searchUnitTestHeader.getTestCaseHeader();
		} catch (CModelException e1) {
				// The failure is only printed, and construction carries on with the empty list.
				e1.printStackTrace();
		}
		
		TreeItem parentTree, children;
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Only horizontal fill is requested, so the tree's height comes from this 170-pixel hint
		// rather than from the number of classes.
		gridData.heightHint = 170;
		
		// SWT.CHECK gives every item a checkbox. SWT.SINGLE limits only the highlighted selection,
		// not how many items can be checked.
		tree = new Tree(this, SWT.SINGLE | SWT.BORDER | SWT.CHECK);
		
		// SWT reports a checkbox toggle as a widgetSelected event, so this runs on every check
		// change. The label field is assigned later in the constructor, but it exists by the time
		// events arrive. For example, 3 checked children show "3 classes selected", and 0 checked
		// clears the text.
		tree.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				page.setPageComplete(page.validatePage());
				int countChecked = countCheckedClass();
				if(countChecked >= 1)
					label.setText(countChecked + " classes selected");
				else
					label.setText("");
			}
		});
		
		// The root item takes the style passed to the constructor. The page passes SWT.NONE.
		parentTree = new TreeItem(tree, style);
		parentTree.setText(projectName);
		parentTree.setImage(projectImageDescriptor.createImage());
		tree.setLayoutData(gridData);
		
		// One child is added per found name, in search order. Duplicate names are kept.
		for(int i=0; i<classList.size(); i++) {
			children = new TreeItem(parentTree, SWT.NONE);
			children.setText(classList.get(i));
			children.setImage(classImageDescriptor.createImage());
		}
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label = new Label(this, SWT.LEFT);
		label.setLayoutData(gridData);
	}

	/**
	 * Counts only the direct children of the first root item. The root's own check state is never
	 * counted.
	 */
	protected int countCheckedClass() {
		TreeItem parentItem = tree.getItem(0);
		TreeItem childItem[] = parentItem.getItems();
		int countChecked = 0;
		for(int i = 0; i < childItem.length; i++) {
			if(childItem[i].getChecked())
				countChecked++;
		}
		return countChecked;
	}

	public Tree getTree() {
		return tree;
	}

	private Tree tree = null;
	private Label label = null;
	private SuitCaseWizardPage page = null;
}
