/*
 * Project property page that lets a unit test project choose the project it targets, then rebuilds
 * the test project from that choice when OK is pressed. createContents first checks that the
 * element is a project with at least one build configuration and the unit test nature. Only then
 * are the combo built and filled by loadData; otherwise a message label is shown. performOk checks
 * the combo text against the listed projects and asks for confirmation. performSave then copies
 * settings files, relinks the target's source folders under targetLink, copies build options and
 * stores the chosen name.
 */
package com.sybebex.unit.properties;

import com.sybebex.ide.IdePlugin;
import com.sybebex.ide.core.OspPropertyStore;
import com.sybebex.ide.utils.WorkspaceUtils;
import com.sybebex.unit.UnitTestPlugin;
import com.sybebex.unit.core.UnitTestPropertyStore;
import com.sybebex.unit.internal.ui.wizard.project.ProjectOptionCopier;
import com.sybebex.unit.internal.ui.wizard.project.TemplateGenerator;
import com.sybebex.unit.internal.ui.wizard.unit.TestCaseMessages;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IPathEntry;
import org.eclipse.cdt.core.model.ISourceEntry;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.WriteAccessException;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

public class UnitTestPropertyMain extends PropertyPage {
	
	/**
	 * Set in createContents only after checkElement passes; loadData and storeProperty do nothing
	 * while it is null.
	 */
	protected IProject fProject = null;
	protected boolean noContentOnPage = false;
	private TemplateGenerator generator = new TemplateGenerator();
	
	private Combo targetPrj;
	/**
	 * Target name loaded from the store when the page opened; performOk compares the combo text
	 * with it to detect a change.
	 */
	private String currentTP = "";
	
	private UnitTestPropertyStore store = null;
	/**
	 * Root composite, kept so performOk can ask whether the page is currently showing.
	 */
	private Composite thisComposite = null;
	
	private boolean isVisible() {
		return thisComposite.isVisible();
	}
	
	protected Control createContents(Composite parent) {
		// The page saves only through OK, so the Defaults and Apply buttons are removed.
		noDefaultAndApplyButton();
		
		Composite composite = new Composite(parent, SWT.NONE);
		thisComposite = composite;
		composite.setFont(parent.getFont());
		
		// layout
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		composite.setLayout(compositeLayout);
		
		String s = null;
		// A non-project element, or a project without a configuration or the unit test nature,
		// puts a message in s instead of building widgets.
		if (!checkElement() ) {
			s = "This element is not a project.";
		} else {
			fProject = getProject();
			if ( !isBadaUnitTestProject(fProject) )
				s = "This is not a bada test project.";
		}
		
		if ( s == null ) {//정상적인 항목을 선택했다면 s는 null;
			createWidgets(composite);
		} else {//다아닌 경우 null이 아니므로 s를 출력해 버린다.
			Label label = new Label (composite, SWT.LEFT);
			label.setText (s);
			label.setFont(composite.getFont());
			
			noContentOnPage = true;
		}
		
		return composite;
	}
	
	
	/**
	 * Unwraps a C model element to its resource; true only when that resource is an IProject,
	 * false for any other or missing resource.
	 */
	protected boolean checkElement() {
		boolean isProject = false;
		IResource internalElement = null;
		
		IAdaptable el = super.getElement();
		if (el instanceof ICElement) {
			internalElement = ((ICElement)el).getResource();
		} else if (el instanceof IResource) {
			internalElement = (IResource)el;
		}
		
		if (internalElement == null)
			return false;
		
		isProject = (internalElement instanceof IProject);
		
		return isProject;
	}
	
	
	/**
	 * Returns the project for an IProject or ICProject element, and null for anything else.
	 */
	public IProject getProject() {
		Object element = getElement();

		if ( element != null ) {
			if ( element instanceof IProject ) {
				IResource f = (IResource)element;
				return f.getProject();

			} else if ( element instanceof ICProject ) {
				return ((ICProject)element).getProject();
			}
		}
		return null;
	}
	
	/**
	 * Returns true if the project has at least one configuration
	 * and the bada unit test nature.
	 */
	public boolean isBadaUnitTestProject(IProject p) {
		// Passing false asks for a read-only description; a project without one fails here.
		ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(p, false); 
		if ( prjd == null )
			return false;
		
		ICConfigurationDescription[] cfgs = prjd.getConfigurations();
		boolean flag = ( cfgs != null && cfgs.length > 0 );

		// The nature is checked only after the configuration test, and a CoreException from
		// hasNature counts as not a test project.
		if ( flag ) {
			try {
				flag =
					p.hasNature("com.sybebex.test.unit.badaUnitTestNature");
			} catch (CoreException e) {
				e.getMessage();
				flag = false;
			}
		}
		
		return flag;
	}
	
	public void createWidgets(Composite parent) {
		createApplicationGroup(parent);	
		loadData();
	}
	
	//Target project 선택 combo
	protected void createApplicationGroup(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 1;
		composite.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		//combo
		Label label = new Label(composite, SWT.NONE);
		label.setText("Target project : ");
		label.setLayoutData(new GridData());
		
		// DROP_DOWN keeps the combo editable, so a name outside the list can be typed; performOk
		// rejects such text.
		targetPrj = new Combo(composite, SWT.DROP_DOWN);
		targetPrj.setEnabled(true);
		targetPrj.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});
		
		targetPrj.setLayoutData(new GridData());
		
	}
	
	protected void loadData() {
		if ( fProject == null )
			return;
		// Only projects with the IDE nature and without the unit test nature are offered, so no
		// test project appears in the list.
		store = UnitTestPlugin.getDefault().getUnitTestPropertyStore(fProject);
		IProject[] project = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for(int i=0;i<project.length;i++) {
			try {
				if(project[i].hasNature("com.sybebex.ide.badaNature") && !project[i].hasNature("com.sybebex.test.unit.badaUnitTestNature")) {
					targetPrj.add(project[i].getName());
				}
			}
			catch(CoreException e) {
				e.printStackTrace();
			}
		}
		
		// The stored name is shown even if it is not among the listed items.
		targetPrj.setText(store.getBadaProjectName());
		currentTP = store.getBadaProjectName();
		
	}
	
	protected boolean isNoContentOnPage() {
		return this.noContentOnPage;
	}
	
	public boolean performOk() {
		// The combo is null when the page showed only a message, so there is nothing to save.
		if ( targetPrj == null )
			return true;
		// An unchanged choice on a hidden page is accepted silently; an unchanged choice on the
		// visible page still goes through validation and the confirm dialog.
		if(currentTP.equals(targetPrj.getText())==true && (isVisible() == false))
			return true;
		else if(targetPrj.indexOf(targetPrj.getText()) < 0) {
			// indexOf needs an exact item match: with items A and B, the typed text C gives -1 and
			// OK is refused.
			setErrorMessage(TestCaseMessages.ErrorMessage_ChooseBadaProject);
			return false;
		}
		else {
			// Cancelling returns false, which keeps the dialog open and saves nothing.
			if( MessageDialog.openConfirm(getShell(), "Warning!", "   Manifest file\n   Target link resource\n   Include path\n\nwill be overwritten or replaced by new target's information or folders.") )
			{
				performSave();
				return true;
			}
			else
				return false;
		}
	}
	
	/**
	 * Settings files and links are replaced first, then build options are copied, and the name is
	 * stored only after those steps. The refresh lets the workspace pick up the new links and
	 * copied files.
	 */
	private void performSave(){
		ProjectOptionCopier optionCopyer=new ProjectOptionCopier();
    	IWorkspace workspace= fProject.getWorkspace();
    	IProject badaProject=workspace.getRoot().getProject(targetPrj.getText());
    	
    	copyForceSettingInfoFiles(fProject,badaProject);
    	replaceLinkedSourceFolder(fProject,badaProject);
    	optionCopyer.copyOptionData(fProject,badaProject);
		store.setBadaProjectName(targetPrj.getText());
		store.store();
		try {
			fProject.refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	
	private void createNewStyleProjectFolder(
			IProgressMonitor monitor, IProject projectHandle, IFolder targetLinkFolder)
			throws CoreException, WriteAccessException {
        // One source entry for the link folder, with no exclusion patterns and no flags.
        ICSourceEntry newEntry = new CSourceEntry(targetLinkFolder, null, 0);
		ICProjectDescription description = CCorePlugin.getDefault().getProjectDescription(projectHandle);
		ICConfigurationDescription[] configs = description.getConfigurations();
		for (int i = 0; i < configs.length; i++) {
		    ICConfigurationDescription config = configs[i];
			ICSourceEntry[] entries = config.getSourceEntries();
			Set<ICSourceEntry>set = new HashSet<ICSourceEntry>();
			// Entries whose path has one segment, such as a project-root entry /P, are dropped and
			// deeper ones such as /P/src are kept, so the new folder takes the place of a
			// whole-project source root.
			for(int j=0; j<entries.length;j++){
				if(new Path(entries[j].getValue()).segmentCount() != 1)
					set.add(entries[j]);
			}
			set.add(newEntry);
			config.setSourceEntries( sortEntries(set) );
		}
		CCorePlugin.getDefault().setProjectDescription(projectHandle, description, false, monitor);
	}
	
	/**
	 * Exchange sort that compares only the first character of each entry's last path segment:
	 * /P/src and /P/inc compare 's' with 'i', so /P/inc comes first. Entries with equal first
	 * letters keep the HashSet's arbitrary order.
	 */
	private ICSourceEntry[] sortEntries(Set<ICSourceEntry> set){
		ICSourceEntry[] se = set.toArray(new ICSourceEntry[set.size()]);
		ICSourceEntry tmp=null;
		
		for(int i=0;i<se.length;i++){
			for(int j=se.length-1;j>i;j--){
				if( se[j].getValue().substring(se[j].getValue().lastIndexOf("/")+1).charAt(0) < se[i].getValue().substring( se[i].getValue().lastIndexOf("/")+1 ).charAt(0)){
					tmp = se[j];
					se[j] = se[i];
					se[i] = tmp;
				}
			}
		}
		return se;
	}
  
	/**
	 * Returns false when the project is missing, the folder cannot be created, or updating the C
	 * model fails; otherwise true, even when no C project is obtained.
	 */
	protected boolean createSourceFolder( String projectName,
			String targetPath, IProgressMonitor monitor ) {
		IProject projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject( projectName);
		if( !projectHandle.exists() )
			return false;
		IPath projPath = projectHandle.getFullPath();
		IFolder targetLinkFolder = projectHandle.getFolder(targetPath);
		if (!targetLinkFolder.exists()) 
		{
			try {
				targetLinkFolder.create(true, true, monitor);
			} catch (CoreException e) {
				e.getMessage();
				return false;
			}
		}
		
		try {
			ICProject cProject = CoreModel.getDefault().create(projectHandle);
			
			
			if(cProject != null) {
				// New-style projects keep source entries per configuration; older ones use raw
				// path entries, handled by createFolder.
				if( CCorePlugin.getDefault().isNewStyleProject( cProject.getProject() ) ) {
					createNewStyleProjectFolder(monitor, projectHandle, targetLinkFolder);
				} else {
					createFolder(targetPath, monitor, projPath, cProject);
				}
			}
				
			
		} catch (WriteAccessException e) {
			e.getMessage();
			return false;
		} catch (CoreException e) {
			e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Changes nothing if the path is already an entry. For project /P and targetPath targetLink, a
	 * /P entry at index 0 is replaced by /P/targetLink; without a /P entry the new one is
	 * appended.
	 */
	private void createFolder(String targetPath, IProgressMonitor monitor, IPath projPath, ICProject cProject) throws CModelException {
		IPathEntry[] entries = cProject.getRawPathEntries();
		//Build up the new project path entry array
		List<IPathEntry> newEntries= new ArrayList<IPathEntry>(entries.length + 1);
		int projectEntryIndex = -1;
		IPath path= projPath.append(targetPath);
		for (int i= 0; i < entries.length; i++) {
			IPathEntry curr= entries[i];
			if (path.equals(curr.getPath())) {
			    // the path is already included
				return;
			} else if (projPath.equals(curr.getPath())) {
				projectEntryIndex= i;
			}
			newEntries.add(curr);
		}
		
		// add the new path entry
		ISourceEntry entry= CoreModel.newSourceEntry(path);
		if (projectEntryIndex != -1) {
			// replace the project path entry by the new entry
			newEntries.set(projectEntryIndex, entry);
		} else {
			newEntries.add(CoreModel.newSourceEntry(path));
		}
		cProject.setRawPathEntries(newEntries.toArray(new IPathEntry[newEntries.size()]), monitor);
	}
	
	
	//기존에 있는 targetLink 안의 폴더는 모두 연결됐던 폴더이므로 모드 삭제한다.
	private void deleteLinkedSourceFolder(IProject project){
		IFolder targetLinkFolder=project.getFolder("targetLink");
		if (!targetLinkFolder.exists()) 
		{
			if(!createSourceFolder(project.getName(), "targetLink", new NullProgressMonitor()))
				generator.createDirectory(project,"targetLink");
		}
		
		try	{
			IResource[] res=targetLinkFolder.members();
			for(int i=0;i<res.length;i++){
				if(res[i] instanceof IFolder && res[i].isLinked()){
					res[i].delete(true,new NullProgressMonitor());
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	
	public void replaceLinkedSourceFolder(IProject project,IProject targetProject) {
		//link 폴더 삭제
		deleteLinkedSourceFolder(project);
		//타겟폴더 그대로 링크
		ICProjectDescription targetDesc=CCorePlugin.getDefault().getProjectDescription(targetProject);
		// Only the target's first configuration is read, so the target needs at least one
		// configuration.
		ICSourceEntry[] entries = targetDesc.getConfigurations()[0].getConfigurationData().getSourceEntries();
		for(int i=0;i<entries.length;i++){
			IPath path=entries[i].getFullPath();
			String folderName = "targetLink/"+ entries[i].getName();
			// The entry path starts with the project name, so that segment is dropped and the rest
			// is appended to the target's disk location: a target at /ws/B with entry /B/src links
			// to /ws/B/src.
			String linkTarget = targetProject.getLocation().append(path.removeFirstSegments(1)).toString();
			
			URI uri = URIUtil.toURI(linkTarget);

			createNewLinkedFolder(project,folderName,new NullProgressMonitor(),uri); 
		}
	}
	
	/**
	 * With a null URI a plain folder is created; otherwise ALLOW_MISSING_LOCAL lets the link be
	 * made even if its location is absent. Failures are only printed and the handle is returned
	 * either way.
	 */
	private IFolder createNewLinkedFolder(IProject project, String folderName,
		IProgressMonitor monitor,URI linkTarget) 
	{
		IFolder folderHandle = createFolderHandle(project,folderName);
		try {
			if(linkTarget == null)
				folderHandle.create(false, true, monitor);
			else
				folderHandle.createLink(linkTarget, IResource.ALLOW_MISSING_LOCAL, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return folderHandle;
	}
	
	
	/**
	 * Builds only a handle; no resource is created.
	 */
	private IFolder createFolderHandle(IProject project, String folderName) {
		IWorkspaceRoot workspaceRoot = project.getWorkspace().getRoot();
		IPath folderPath = project.getFullPath().append(folderName);
		return workspaceRoot.getFolder(folderPath);
	}
	
	
	/**
	 * Overwrites the project's .badaprj and manifest.xml with the target's copies.
	 */
	public void copyForceSettingInfoFiles(IProject project,IProject targetProject) {
		//copy GENERATOR
        	//.badaprj
        		IFile badaPropertyPath = targetProject.getFile(".badaprj");
        		IFile newPropertyPath = project.getFile(".badaprj");
        		
		generator.copyFile(badaPropertyPath,newPropertyPath);
		//manifest.xml
				IFile ManiPath = targetProject.getFile("manifest.xml");
				IFile newManiPath = project.getFile("manifest.xml");
    	
		generator.copyFile(ManiPath,newManiPath);
	}
	
	/**
	 * Saves the project's IDE property store, then refreshes the project.
	 */
	protected void storeProperty() {
		if ( fProject == null )
			return;
		IdePlugin ide = IdePlugin.getDefault();
		OspPropertyStore ps = ide.getOspPropertyStore(fProject);
		ps.store();
		WorkspaceUtils.refreshOspProject( fProject );
	}
	
	protected void checkPage() {
		setValid( validatePage() );
	}
	
	/**
	 * Always clears the error and reports valid, so checkPage always marks the page valid.
	 */
	protected boolean validatePage() {
		setErrorMessage(null);
		return true;
	}
}
