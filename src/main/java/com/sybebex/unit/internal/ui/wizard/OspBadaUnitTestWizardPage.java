/*
 * Lists the available test wizards in a single-column table, where each row is a BadaTestModel
 * holding a name and an icon. Selecting a row caches the selection for the wizard's performFinish
 * and marks the page complete. Double-clicking a row skips Finish and opens the matching wizard
 * directly, closing this page's shell first. Both paths choose the wizard by comparing exact name
 * strings with those created in createModel.
 */
package com.sybebex.unit.internal.ui.wizard;

import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.internal.ui.wizard.project.OSPCCProjectWizard;
import com.sybebex.unit.internal.ui.wizard.unit.UnitTestWizard;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class OspBadaUnitTestWizardPage extends WizardSelectionPage {

	private TableViewer tableViewer;
	private IStructuredSelection selection;
	
	/**
	 * Row object for the table. toString returns the name, which the label provider shows as row
	 * text and which both launch paths compare.
	 */
	public class BadaTestModel{

		private String wizardName;
		private Image  icon;
				
		public Image getIcon() {
			return icon;
		}

		public void setIcon(Image icon) {
			this.icon = icon;
		}

		public String getWizardName(){
 			return this.wizardName;
		}
		
		public void setWizardName(String wizardName){
			this.wizardName = wizardName;
		}
		
		public BadaTestModel(String wizardName){
			super();
			this.wizardName = wizardName;
		}
		public BadaTestModel(String wizardName, Image icon){
			super();
			this.wizardName = wizardName;
			this.icon		= icon;
		}
		
		public String toString(){
			return this.wizardName;
		}
	}
	
	/**
	 * Returns the same text and image for every column index. The image cast means the viewer
	 * input may only contain BadaTestModel objects.
	 */
	class TableLabelProvider extends LabelProvider implements
	ITableLabelProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {
			return element.toString();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return ((BadaTestModel)element).getIcon();
		}
	}
	
	protected OspBadaUnitTestWizardPage(String pageName) {
		super(pageName);
		setTitle("bada Test Wizard");
		setDescription("Select the bada Test Wizard.");
	}

	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		
		setControl(container);
		
		Label availablecartridgesLabel = new Label(container, SWT.NONE);
		availablecartridgesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		availablecartridgesLabel.setText("Available &test Wizards:");

		
		// No SWT.MULTI style is set, so the table is single-select and the first selected element
		// is the only one.
		tableViewer = new TableViewer(container, SWT.BORDER);
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent e) {
				advanceToNextPage(e);
			}
		});
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				setErrorMessage(null);
				// Cached for the wizard's performFinish. The page counts as complete while a row
				// is selected.
				selection = (IStructuredSelection)event.getSelection();
				setPageComplete(!selection.isEmpty());				
			}
		});
		tableViewer.setLabelProvider(new TableLabelProvider());
		// ArrayContentProvider shows the list's elements as rows, in list order.
		tableViewer.setContentProvider(new ArrayContentProvider());
		ArrayList<BadaTestModel> model = createModel();
		tableViewer.setInput(model);

		Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * Unlike the Finish path, this closes the chooser's shell before opening the new dialog, which
	 * blocks until that wizard ends. The new dialog is parented to the workbench window's shell,
	 * not to this one.
	 */
	private void advanceToNextPage(DoubleClickEvent e){
		System.out.println(e.getSelection());
		
		BadaTestModel model = (BadaTestModel) ((IStructuredSelection)e.getSelection()).getFirstElement();
		if(model.getWizardName().equals("bada Test Project")){
			
			OSPCCProjectWizard wizard = new OSPCCProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),wizard);
			dialog.create();
			getShell().close();
			dialog.open();
			
		}else if(model.getWizardName().equals("bada Test Case")){
			
			UnitTestWizard wizard = new UnitTestWizard();
			wizard.init(PlatformUI.getWorkbench(), null);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),wizard);
			dialog.create();
			getShell().close();
			dialog.open();
			
		}
		
	}
	
	/**
	 * Builds two rows with icons created from the plugin's image descriptors. The names must match
	 * the strings tested in both launch methods. For example, renaming "bada Test Case" here alone
	 * would make both Finish and double-click do nothing for that row.
	 */
	private ArrayList<BadaTestModel> createModel(){
		
		ArrayList<BadaTestModel> elements = new ArrayList<BadaTestModel>(3);

		elements.add(new BadaTestModel("bada Test Project",UnitTestPlugin.getImageDescriptor("icon/newcc_app.png").createImage()));
		elements.add(new BadaTestModel("bada Test Case",UnitTestPlugin.getImageDescriptor("icon/newcc_app_test.png").createImage()));
		
		return elements;
	}

	/**
	 * Returns the last cached selection, which is null until the first selection event.
	 */
	public IStructuredSelection getSelection() {
		return selection;
	}

	/**
	 * Replaces only the cached field; it changes neither the table's highlighted row nor page
	 * completeness.
	 */
	public void setSelection(IStructuredSelection selection) {
		this.selection = selection;
	}
	
	
	


}
