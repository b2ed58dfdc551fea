/*
 * Copies managed-build settings from a source C/C++ project into a destination project.
 * copyOptionData pairs the build configurations by name. For each pair it matches tools through
 * their common base tool and copies tool commands and option values. It also copies user build
 * variables and user environment variables, then saves the destination description. Along the way
 * some options are rewritten: include paths that point at the project root are redirected to the
 * source project, and a test library, an archive and library paths are added depending on whether
 * the configuration is a static library or a simulator build.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.extension.CBuildData;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.PropertyManager;
import org.eclipse.core.resources.IProject;

public class ProjectOptionCopyer {

	/**
	 * Returns false when either description is null or when any exception is thrown during the
	 * copy; otherwise it returns true after saving. Destination configurations whose name has no
	 * match in the source are left as they are.
	 */
	public boolean copyOptionData(IProject destProject, IProject sourceProject)
	{
		try
		{
			// The destination description is requested writable, so the changes below can be
			// applied to it and then saved through setProjectDescription.
			ICProjectDescription destDesc = CoreModel.getDefault()
					.getProjectDescriptionManager().getProjectDescription(
							destProject, true);

			ICProjectDescription sourceDesc = CoreModel.getDefault()
					.getProjectDescriptionManager().createProjectDescription(
							sourceProject, true, false);

			if( destDesc == null || sourceDesc  == null)
			{
				return false;
			}

			ICConfigurationDescription[] destConfigs = destDesc.getConfigurations();
			ICConfigurationDescription[] sourceConfigs = sourceDesc.getConfigurations();

			boolean bStatic = false;

			for(int i = 0; i< destConfigs.length;i++)
			{
				ICConfigurationDescription destConfigDesc = destConfigs[i];
				ICConfigurationDescription sourceConfigDesc = null;

				for(int j=0; j< sourceConfigs.length;j++)
				{
					if( sourceConfigs[j].getName().equals(destConfigDesc.getName()))
					{
						sourceConfigDesc = sourceConfigs[j];
						break;
					}
				}

				if( sourceConfigDesc != null)
				{

					IConfiguration destConfig = ManagedBuildManager
							.getConfigurationForDescription(destConfigDesc);

					IConfiguration sourceConfig = ManagedBuildManager
							.getConfigurationForDescription(sourceConfigDesc);

					destConfig.setManagedBuildOn(true);

					// A static-library source switches copyHoldsOptions into a mode that keeps the
					// destination's linker command and its library, object and library-path
					// options, and then adds the extra entries to those options.
					if (sourceConfig.getBuildArtefactType().getId().equals("org.eclipse.cdt.build.core.buildArtefactType.staticLib")) {
						bStatic = true;
					} else {
						bStatic = false;
					}

					ITool tools[]= destConfig.getTools();
					ITool srcTools[]= sourceConfig.getTools();
					// Option values are written through the configuration's first resource info
					// only.
					IResourceInfo rInfo = destConfig.getResourceInfos()[0];
					boolean isSimual = false;
					// Any destination configuration whose name contains "Simul", for example
					// "Simulator-Debug", is treated as a simulator build by the option rewriters.
					if(destConfig.getName().indexOf("Simul")!=-1)
					{
						isSimual = true;
					}

					for (Map.Entry<ITool, ITool> pair : getToolCorrespondence(srcTools, tools).entrySet()) {
						copyHoldsOptions(pair.getKey(), pair.getValue(),rInfo, isSimual, destProject, sourceProject, bStatic);
					}

					copyVariables(sourceConfigDesc, destConfigDesc);
					copyEnvironment(sourceConfigDesc, destConfigDesc);

					// Writes the build properties of the changed configuration. The description
					// itself is only stored by the setProjectDescription call after the loop.
					PropertyManager.getInstance().serialize(destConfig);
				}
			}
			destDesc.setCdtProjectCreated();
			CoreModel.getDefault().setProjectDescription(destProject, destDesc);
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		} 
		return true;
	}
	
	/**
	 * Never returns null: a null or empty variable list gives an empty array, and null entries and
	 * variables that are not user-defined are left out.
	 */
	public IEnvironmentVariable[] getUserEnvironments(ICConfigurationDescription configDesc) {
		
		IContributedEnvironment contributedEnvironment = 
			CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
	
		IEnvironmentVariable[] variables = contributedEnvironment.getVariables(configDesc);
		
		if(variables != null && variables.length > 0){
			ArrayList<IEnvironmentVariable> vlist = new ArrayList<IEnvironmentVariable>(variables.length);
			for (int i = 0; i < variables.length; i++) {
				if(variables[i] != null
						&&
						contributedEnvironment.isUserVariable(configDesc, variables[i]))
					vlist.add(variables[i]);
			}
			return vlist.toArray(new IEnvironmentVariable[vlist.size()]);
		}
		return new IEnvironmentVariable[0];
	}

	/**
	 * Only user-defined variables are copied; variables that the destination already has are
	 * handled by addVariables itself.
	 */
	public void copyEnvironment(ICConfigurationDescription srcConfigDesc, ICConfigurationDescription destConfigDesc){

		IEnvironmentVariable[] srcVariables = getUserEnvironments(srcConfigDesc);

		if(srcVariables != null && srcVariables.length > 0 ){
			IEnvironmentVariable[] destVariables = new IEnvironmentVariable[srcVariables.length];
			System.arraycopy(srcVariables, 0, destVariables, 0, srcVariables.length);
			CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment().addVariables(destVariables, destConfigDesc);
		}
	}
	
	/**
	 * Like getUserEnvironments but for build macros: the result is never null and holds only
	 * non-null user variables.
	 */
	public ICdtVariable[] getUserVariables(ICConfigurationDescription configDesc) {

		ICdtVariableManager vManager = CCorePlugin.getDefault().getCdtVariableManager();

		ICdtVariable[] variables = vManager.getVariables(configDesc);
		if(variables!= null && variables.length > 0){
			ArrayList<ICdtVariable> vlist = new ArrayList<ICdtVariable>(variables.length);
			for (int i = 0; i < variables.length; i++) {
				if(variables[i]!= null 
						&&
						vManager.isUserVariable(variables[i], configDesc))
					vlist.add(variables[i]);
			}
			return vlist.toArray(new ICdtVariable[vlist.size()]);
		}
		return new ICdtVariable[0];
	}
	
	public void copyVariables(ICConfigurationDescription srcConfigDesc, ICConfigurationDescription destConfigDesc){

		ICdtVariable[] srcVariables = getUserVariables(srcConfigDesc);
		if(srcVariables!= null && srcVariables.length > 0){
			ICdtVariable[] destVariables = new ICdtVariable[srcVariables.length];
			System.arraycopy(srcVariables, 0, destVariables, 0, srcVariables.length);
			CCorePlugin.getUserVarSupplier().setMacros(destVariables, destConfigDesc);
		}

	}

		/**
		 * Maps each source tool to a destination tool that has the same real (base) tool.
		 * Duplicates are matched in order. For example, t1=[A1,A2] and t2=[A3], all based on tool
		 * A, give {A1→A3}. A2 stays unmatched, as does any tool whose real tool has no
		 * counterpart, and unmatched tools are not copied. The LinkedHashMap keeps destination
		 * order.
		 */
		private Map<ITool, ITool> getToolCorrespondence(ITool[] t1, ITool[] t2) {
			Map<ITool, ITool> result= new LinkedHashMap<ITool, ITool>();
	
			Map<ITool, List<ITool>> realT1Tools= new LinkedHashMap<ITool, List<ITool>>();
			for (ITool next : t1) {
				ITool real= ManagedBuildManager.getRealTool(next);
				List<ITool> list= realT1Tools.get(real);
				if (list == null) {
					// singletonList cannot be modified, so it is replaced by an ArrayList once a
					// second tool with the same real tool appears.
					realT1Tools.put(real, Collections.singletonList(next));
				} else {
					if (list.size() == 1) {
						list= new ArrayList<ITool>(list);
						realT1Tools.put(real, list);
					}
					list.add(next);
				}
			}
	
			for (ITool next : t2) {
				ITool real= ManagedBuildManager.getRealTool(next);
				List<ITool> correspondents= realT1Tools.get(real);
				if (correspondents != null) {
					result.put(correspondents.get(0), next);
					if (correspondents.size() == 1) {
						// Removing the entry once its last candidate has been used means a later
						// destination tool with the same real tool finds no match.
						realT1Tools.remove(real);
					} else {
						correspondents.remove(0);
					}
				}
			}
			return result;
		}

		/**
		 * Options are paired by array index, so both holders must list their options in the same
		 * order, and the destination needs at least as many options as the source. An index past
		 * the end throws, and copyOptionData then returns false.
		 */
		private void copyHoldsOptions(IHoldsOptions src, IHoldsOptions dst , IResourceInfo res, boolean isSimual,IProject destProject, IProject sourceProject, boolean bStatic)
		{
			if(src instanceof ITool) {
				ITool t1 = (ITool)src;
				ITool t2 = (ITool)dst;
				
				// Tools that are custom build steps are skipped completely, including their
				// options.
				if(t1.getCustomBuildStep())
					return;
				
				// For a static library the destination linker keeps its own command and
				// command-line pattern.
				if(bStatic && t1.getName().contains("Linker")){
				}
				else{
					t2.setToolCommand(t1.getToolCommand());
					t2.setCommandLinePattern(t1.getCommandLinePattern());
				}
			}
			
			IOption[] op1 = src.getOptions();
			IOption[] op2 = dst.getOptions();
			
			for(int i = 0 ; i < op1.length ; i ++){
				setOption(op1[i], op2[i], dst, res, isSimual, destProject, sourceProject, bStatic);
			}
			
			// In static mode setOption leaves the destination's library, object and library-path
			// options untouched, and this pass then extends those existing values.
			if (bStatic) {
				for(int i = 0 ; i < op2.length ; i ++)
				{
					setOptionStaticLinkOption (op2[i], dst, res, isSimual);
				}
			}
		}

		//for static Linker 
		protected void setOptionStaticLinkOption (IOption op2, IHoldsOptions dst , IResourceInfo res, boolean isSimual) {
			try {
				String data[] = null;
				String[] libs = null;
				String[] objs = null;
				switch(op2.getValueType()) {
					case IOption.LIBRARIES:
						// The list is converted with toArray(new String[0]), so a list that holds
						// non-String elements throws ArrayStoreException, which is not one of the
						// exceptions caught below.
						libs =  (String[])((List<?>)op2.getValue()).toArray(new String[0]);
						if(isSimual)
						{
							List<String> simLinkLibs = new ArrayList<String>();
							if(!java.util.Arrays.asList(libs).contains("FTest")){
								simLinkLibs.add("FTest");
							}
							for(int cnt = 0 ;cnt  < libs.length ; cnt ++){
								simLinkLibs.add(libs[cnt]);
							}
							libs = simLinkLibs.toArray(new String[simLinkLibs.size()]);
						}
						ManagedBuildManager.setOption(res, dst, op2, libs);
						break;
					case IOption.OBJECTS:
						objs =  (String[])((List<?>)op2.getValue()).toArray(new String[0]);
						if(!isSimual)
						{
							List<String> targetOtherObjects = new ArrayList<String>();
							targetOtherObjects.add( "\"${TARGET_LIB_PATH}/FTest.a\"" );
							
							for(int cnt = 0 ;cnt  < objs.length ; cnt ++){
								targetOtherObjects.add(objs[cnt]);
							}
							objs = targetOtherObjects.toArray(new String[targetOtherObjects.size()]);
						}
						ManagedBuildManager.setOption(res, dst, op2, objs);
						break;
					case IOption.LIBRARY_PATHS:
						data =  (String[])((List<?>)op2.getValue()).toArray(new String[0]);
						data = addLibraryPaths(data, isSimual);
						ManagedBuildManager.setOption(res, dst, op2, data);
						break;
				}
			} catch (BuildException e){
				return;
			} catch (ClassCastException e){
				return;
			}
		}
		
		private void copyEnvironments(IConfiguration src, IConfiguration dst) {
			dst.setBuildArguments(src.getBuildArguments());
			
			src.getConfigurationData();
			src.getResourceConfigurations();
			CBuildData  dstEnvironment  = dst.getBuildData();
			dstEnvironment.getBuildEnvironmentContributor();
			
			src.getBuildData();
			dstEnvironment.getBuildEnvironmentContributor();
		}
		
		/**
		 * Rewrites each path that holds ${PROJECT_ROOT} so it points at the source project. For
		 * example, with source project "Lib", "\"${PROJECT_ROOT}/inc\"" becomes
		 * "${workspace_loc:/Lib/inc" once quotes are removed, then "${workspace_loc:/Lib/inc}",
		 * and finally quoted again. When source and destination are the same project, such paths
		 * are dropped instead.
		 */
		private List<String> changePredefinedPath(String[] paths, IProject destProject, IProject sourceProject){
			List<String> newPaths = new ArrayList<String>();
			for(int cnt = 0 ; cnt < paths.length; cnt ++){
				String value = paths[cnt];
				int index = value.indexOf("${PROJECT_ROOT}");
				if(index!=-1 && destProject.equals(sourceProject)){
					// same project: drop paths relative to the project root
					continue;
				}
				// point the project root at the source project in the workspace
				if(index!=-1){
					value = value.replace("${PROJECT_ROOT}", "${workspace_loc:/" + sourceProject.getName());
					value = value.replace("\"", "");
					value += "}";
					value = "\"" + value + "\"" ;
				}
				
				// A path ending in "inc}" (after the rewrite above) is kept only if the source
				// project really has an "inc" folder, so no include path to a missing folder is
				// added.
				if (value.indexOf("inc}")>0) {
					if (sourceProject.getFolder("inc").exists()) {
						newPaths.add(value);
					}
				}
				else {
					newPaths.add(value);
				}
			}
			return newPaths;
		}
				
		/**
		 * After the rewritten source paths, the destination's own project-root "inc" folder is
		 * always appended, even if an identical entry is already in the list.
		 */
		private String[] modifyIncludePaths(String[] paths , IProject destProject, IProject sourceProject) {
			List<String> incPaths = changePredefinedPath(paths,destProject,sourceProject);
			incPaths.add("\"${PROJECT_ROOT}/inc\"");	
			return incPaths.toArray(new String[incPaths.size()]);
		}
		
		/**
		 * Returns the paths unchanged and in the same order, as a new array.
		 */
		private String[] modifyLibraryPaths(String[] paths , IProject destProject, IProject sourceProject, boolean isSimul) {
			
			List<String> libPaths = new ArrayList<String>();
			
			for(int i = 0 ; i < paths.length ; i ++){
				libPaths.add(paths[i]);
			}
			
			return libPaths.toArray(new String[libPaths.size()]);
		}
				
		/**
		 * Keeps the given paths in order and appends the simulator library path and the SDK
		 * library path, each only if that exact quoted string is not already in the list.
		 */
		private String[] addLibraryPaths(String[] paths , boolean isSimul) {
			List<String> libPaths = new ArrayList<String>();
			for(int cnt = 0 ; cnt < paths.length; cnt ++){
				libPaths.add(paths[cnt]);
			}
			if(!libPaths.contains("\"${SIMULATOR_LIB_PATH}\"")){
				libPaths.add("\"${SIMULATOR_LIB_PATH}\"");
			}
			if(!libPaths.contains("\"${SDKROOT}/Lib\"")){
				libPaths.add("\"${SDKROOT}/Lib\"");
			}
			libPaths.add("");
			return libPaths.toArray(new String[libPaths.size()]);
		}

		/**
		 * Copies one source option value into the matching destination option, depending on the
		 * value type. Exceptions are caught per option, so a failing option is skipped and the
		 * other options still get copied. Value types not listed here are not copied.
		 */
		protected void setOption(IOption op1, IOption op2, IHoldsOptions dst , IResourceInfo res, boolean isSimual, IProject destProject, IProject sourceProject, boolean bStatic){
			try {
				String data[] = null;
				String[] libs = null;
				String[] objs = null;
				switch(op1.getValueType()) {
				case IOption.UNDEF_MACRO_FILES:
				case IOption.UNDEF_LIBRARY_FILES:
				case IOption.UNDEF_LIBRARY_PATHS:
				case IOption.UNDEF_INCLUDE_FILES:
				case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
				case IOption.UNDEF_INCLUDE_PATH:
				case IOption.STRING_LIST:
				case IOption.INCLUDE_FILES:
				case IOption.LIBRARY_FILES:
				case IOption.MACRO_FILES:
					// These list types are copied verbatim.
					data =  (String[])((List<?>)op1.getValue()).toArray(new String[0]);
					ManagedBuildManager.setOption(res, dst, op2, data);
					break;
				case IOption.BOOLEAN:
					op1.getBooleanValue();
					break;
				case IOption.ENUMERATED:
					String enumVal = op1.getStringValue();
					// For an enumerated option the destination receives the enumeration id, or the
					// raw value when no id exists. For example, a value with no registered id is
					// written as is.
					String enumId = op1.getEnumeratedId(enumVal);
					String out;
					if((enumId != null) && (enumId.length() > 0))
						out = enumId;
					else
						out = enumVal;
					
					ManagedBuildManager.setOption(res, dst, op2, out);
					break;
				case IOption.STRING:
					ManagedBuildManager.setOption(res, dst, op2, op1.getStringValue());
					break;
				case IOption.INCLUDE_PATH:
					data =  (String[])((List<?>)op1.getValue()).toArray(new String[0]);
					data = modifyIncludePaths(data, destProject, sourceProject);
					ManagedBuildManager.setOption(res, dst, op2, data);
					break;
				case IOption.PREPROCESSOR_SYMBOLS:
					String[] syms = (String[])((List<?>)op1.getValue()).toArray(new String[0]);
						List<String> targetSymbols = new ArrayList<String>();
						
						for(int cnt = 0 ;cnt  < syms.length ; cnt ++){
							targetSymbols.add(syms[cnt]);
						}
						// Every copied symbol list gets this extra definition appended, which maps
						// OspMain(x,y) to OspMain2(x,y) in the destination build.
						targetSymbols.add ("\"OspMain(x,y)=OspMain2(x,y)\"");
						syms = targetSymbols.toArray(new String[targetSymbols.size()]);
						ManagedBuildManager.setOption(res, dst, op2, syms);
					break;
				case IOption.LIBRARIES:
					// Skipped in static mode, where setOptionStaticLinkOption handles libraries.
					// For simulator builds "FTest" is always put first, even if the source list
					// already contains it.
					if(!bStatic){
						libs = (String[])((List<?>)op1.getValue()).toArray(new String[0]);
						if(isSimual)
						{
							List<String> simLinkLibs = new ArrayList<String>();
							simLinkLibs.add("FTest");
							for(int cnt = 0 ;cnt  < libs.length ; cnt ++){
								simLinkLibs.add(libs[cnt]);
							}
							libs = simLinkLibs.toArray(new String[simLinkLibs.size()]);
						}
						ManagedBuildManager.setOption(res, dst, op2, libs);
					}
					break;
				case IOption.OBJECTS:
					if(!bStatic){
					objs =  (String[])((List<?>)op1.getValue()).toArray(new String[0]);
					// Non-simulator builds link the target archive ahead of the source's own
					// object entries.
					if(!isSimual)
					{
							List<String> targetOtherObjects = new ArrayList<String>();
							targetOtherObjects.add( "\"${TARGET_LIB_PATH}/FTest.a\"" );
		
							for(int cnt = 0 ;cnt  < objs.length ; cnt ++){
								targetOtherObjects.add(objs[cnt]);
							}
							objs = targetOtherObjects.toArray(new String[targetOtherObjects.size()]);
						}
					ManagedBuildManager.setOption(res, dst, op2, objs);
					}
					break;
				case IOption.LIBRARY_PATHS:
					// Skipped in static mode; otherwise the source paths are copied as they are.
					if(!bStatic){
					data =  (String[])((List<?>)op1.getValue()).toArray(new String[0]);
					data = modifyLibraryPaths(data, destProject, sourceProject, isSimual);
					ManagedBuildManager.setOption(res, dst, op2, data);
					}
					break;
				default:
					break;
				}
			} catch (BuildException e){
				return;
			} catch (ClassCastException e){
				return;
			}
		}
	
}
