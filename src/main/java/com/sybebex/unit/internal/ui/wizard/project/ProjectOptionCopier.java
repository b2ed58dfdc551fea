/*
 * Copies managed-build settings from a source CDT project into a destination project, one
 * configuration at a time. copyOptionData matches configurations by name and pairs their tools
 * through getToolCorrespondence. copyHoldsOptions then copies each tool's command and options
 * through setOption, which rewrites include paths, libraries, objects and preprocessor symbols on
 * the way. When the source configuration builds a static library, setOptionStaticLinkOption also
 * extends the destination's library, object and library-path options. User build variables and
 * user environment variables are copied per configuration, and the edited destination description
 * is stored once at the end.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * Holds no fields; every method works only on its arguments, so one instance can be reused for any
 * number of project pairs.
 */
public class ProjectOptionCopier {

	/**
	 * Returns true only after every destination configuration has been visited and the description
	 * stored. Any exception is printed and yields false, and setProjectDescription is then never
	 * reached, so edits made to destDesc are not stored.
	 */
	public boolean copyOptionData(IProject destProject, IProject sourceProject) {
		boolean bStatic = false;

		try {

			// The destination description is requested writable so the setProjectDescription call
			// at the end can store the edits made through it.
			ICProjectDescription destDesc = CoreModel.getDefault()
					.getProjectDescriptionManager().getProjectDescription(destProject, true);
			ICProjectDescription sourceDesc = CoreModel.getDefault()
					.getProjectDescriptionManager().createProjectDescription(sourceProject, true,
							false);

			if (destDesc == null || sourceDesc == null) {
				return false;
			}

			ICConfigurationDescription[] destConfigs = destDesc
					.getConfigurations();
			ICConfigurationDescription[] sourceConfigs = sourceDesc
					.getConfigurations();
			int cnt = 0;

			// Destination configurations without a source configuration of exactly the same name
			// (case-sensitive equals) are left unchanged. For example, destination {Debug,
			// Release} against source {Debug} touches only Debug.
			while (cnt < destConfigs.length) {
				ICConfigurationDescription destConfigDesc = destConfigs[cnt];
				ICConfigurationDescription sourceConfigDesc = null;

				for (int nCnt = 0; nCnt < sourceConfigs.length; nCnt++) {
					if (sourceConfigs[nCnt].getName().equals(
							destConfigDesc.getName())) {
						sourceConfigDesc = sourceConfigs[nCnt];
						break;
					}
				}

				if (sourceConfigDesc != null) {
					IConfiguration destConfig = ManagedBuildManager
							.getConfigurationForDescription(destConfigDesc);
					IConfiguration sourceConfig = ManagedBuildManager
							.getConfigurationForDescription(sourceConfigDesc);

					destConfig.setManagedBuildOn(true);
					// bStatic is recomputed for each configuration pair from the source's build
					// artefact type id, so only pairs whose source builds a static library get the
					// static-library handling.
					if (sourceConfig
							.getBuildArtefactType()
							.getId()
							.equals("org.eclipse.cdt.build.core.buildArtefactType.staticLib")) {
						bStatic = true;
					} else {
						bStatic = false;
					}

					ITool[] tools = destConfig.getTools();
					ITool[] srcTools = sourceConfig.getTools();
					// All options below are written against the first resource info of the
					// destination configuration.
					IResourceInfo rInfo = destConfig.getResourceInfos()[0];
					boolean isSimual = false;
					// A configuration whose name contains "Simul" (case-sensitive) flips the
					// library and object handling in setOption and setOptionStaticLinkOption.
					if (destConfig.getName().indexOf("Simul") != -1) {
						isSimual = true;
					}
					// Keys are source tools and values are destination tools. Tools without a
					// counterpart on the other side are not copied at all.
					Iterator<Map.Entry<ITool, ITool>> it = getToolCorrespondence(
							srcTools, tools).entrySet().iterator();

					while (it.hasNext()) {
						Map.Entry pair = (Map.Entry) it.next();

						copyHoldsOptions((IHoldsOptions) pair.getKey(),
								(IHoldsOptions) pair.getValue(), rInfo,
								isSimual, destProject, sourceProject,
								bStatic);

					}

					// Variables and environment are copied after the tool options, and the
					// destination configuration is serialized through PropertyManager before the
					// next pair.
					copyVariables(sourceConfigDesc, destConfigDesc);
					copyEnvironment(sourceConfigDesc, destConfigDesc);
					PropertyManager.getInstance().serialize(destConfig);

				}
				cnt++;
			}

			// The description is marked as a created CDT project before it is stored.
			destDesc.setCdtProjectCreated();
			CoreModel.getDefault().setProjectDescription(destProject, destDesc);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Keeps only entries the contributed environment reports as user variables for this
	 * configuration, skipping nulls. Returns an empty array, never null, when there are none.
	 */
	public IEnvironmentVariable[] getUserEnvironments(
			ICConfigurationDescription configDesc) {
		IContributedEnvironment contributedEnvironment = CCorePlugin
				.getDefault().getBuildEnvironmentManager()
				.getContributedEnvironment();

		IEnvironmentVariable[] variables = contributedEnvironment
				.getVariables(configDesc);
		IEnvironmentVariable[] vars;
		if (variables != null && variables.length > 0) {
			ArrayList<IEnvironmentVariable> vlist = new ArrayList<IEnvironmentVariable>(
					variables.length);
			for (int i = 0; i < variables.length; i++) {
				if (variables[i] == null)
					continue;
				if (contributedEnvironment.isUserVariable(configDesc,
						variables[i])) {
					vlist.add(variables[i]);
				}
			}
			vars = new IEnvironmentVariable[vlist.size()];
			vars = vlist.toArray(vars);
		} else {
			vars = new IEnvironmentVariable[0];
		}

		return vars;
	}

	public void copyEnvironment(ICConfigurationDescription srcConfigDesc,
			ICConfigurationDescription destConfigDesc) {
		// Nothing is added when the source configuration has no user environment variables;
		// otherwise they are copied into a fresh array before being added to the destination
		// configuration.
		IEnvironmentVariable[] srcVariables = getUserEnvironments(srcConfigDesc);
		if (srcVariables != null && srcVariables.length > 0) {
			IEnvironmentVariable[] destVariables = new IEnvironmentVariable[srcVariables.length];
			System.arraycopy(srcVariables, 0, destVariables, 0,
					srcVariables.length);
			CCorePlugin.getDefault().getBuildEnvironmentManager()
					.getContributedEnvironment()
					.addVariables(destVariables, destConfigDesc);
		}

	}

	/**
	 * Same filtering as getUserEnvironments, applied to CDT build variables: null entries are
	 * skipped, only user variables are kept, and an empty array is returned when none exist.
	 */
	public ICdtVariable[] getUserVariables(ICConfigurationDescription configDesc) {
		ICdtVariableManager vManager = CCorePlugin.getDefault()
				.getCdtVariableManager();

		ICdtVariable[] variables = vManager.getVariables(configDesc);
		ICdtVariable[] vars;
		if (variables != null && variables.length > 0) {
			ArrayList<ICdtVariable> vlist = new ArrayList<ICdtVariable>(
					variables.length);
			for (int i = 0; i < variables.length; i++) {
				if (variables[i] == null)
					continue;
				if (vManager.isUserVariable(variables[i], configDesc)) {
					vlist.add(variables[i]);
				}
			}
			vars = new ICdtVariable[vlist.size()];
			vars = vlist.toArray(vars);
		} else {
			vars = new ICdtVariable[0];
		}

		return vars;
	}

	public void copyVariables(ICConfigurationDescription srcConfigDesc,
			ICConfigurationDescription destConfigDesc) {
		// Only the source's user variables are handed to the user variable supplier for the
		// destination configuration, and only when at least one exists.
		ICdtVariable[] srcVariables = getUserVariables(srcConfigDesc);
		if (srcVariables != null && srcVariables.length > 0) {
			ICdtVariable[] destVariables = new ICdtVariable[srcVariables.length];
			System.arraycopy(srcVariables, 0, destVariables, 0,
					srcVariables.length);
			CCorePlugin.getUserVarSupplier()
					.setMacros(destVariables, destConfigDesc);
		}

	}

	/**
	 * Groups t1 tools by their real tool, keeping t1 order, then gives each t2 tool the earliest
	 * unused t1 tool with the same real tool. Example: t1 [A1, A2] and t2 [B1, B2, B3], all with
	 * real tool R, give A1→B1 and A2→B2, while B3 stays unmatched. The result keeps t2 order.
	 */
	private Map<ITool, ITool> getToolCorrespondence(ITool[] t1, ITool[] t2) {
		Map<ITool, ITool> result = new LinkedHashMap<ITool, ITool>();
		Map<ITool, List<ITool>> realT1Tools = new LinkedHashMap<ITool, List<ITool>>();

		for (ITool next : t1) {
			ITool real = ManagedBuildManager.getRealTool(next);

			List<ITool> list = (List<ITool>) realT1Tools.get(real);
			if (list == null) {
				// The first tool is stored in an immutable singleton list. Lists only grow in this
				// loop, so size 1 means a singleton, which must be copied into an ArrayList before
				// add.
				realT1Tools.put(real, Collections.singletonList(next));
			} else {
				if (list.size() == 1) {
					list = new ArrayList<ITool>(list);
					realT1Tools.put(real, list);
				}
				list.add(next);
			}
		}

		for (ITool next : t2) {
			ITool real = ManagedBuildManager.getRealTool(next);

			List<ITool> correspondents = realT1Tools.get(real);
			if (correspondents != null) {
				result.put(correspondents.get(0), next);
				// The last remaining correspondent removes the whole group, so later t2 tools with
				// that real tool find null and are skipped. Larger groups shrink from the front.
				if (correspondents.size() == 1) {
					realT1Tools.remove(real);
				} else {
					correspondents.remove(0);
				}
			}

		}

		return result;
	}

	private void copyHoldsOptions(IHoldsOptions src, IHoldsOptions dst,
			IResourceInfo res, boolean isSimual, IProject destProject,
			IProject sourceProject, boolean bStatic) {

		int cnt;

		if (src instanceof ITool) {
			ITool t1 = (ITool) src;
			ITool t2 = (ITool) dst;

			// Custom build step tools are skipped entirely, options included.
			if (t1.getCustomBuildStep())
				return;

			// the linker command of a static library is left as it is
			if (!bStatic || !t1.getName().contains("Linker")) {
				// With a static source, any tool whose name contains "Linker" keeps the
				// destination's command and pattern; every other tool takes the source's command
				// and command-line pattern.
				t2.setToolCommand(t1.getToolCommand());
				t2.setCommandLinePattern(t1.getCommandLinePattern());
			}

		}

		IOption[] op1 = src.getOptions();
		IOption[] op2 = dst.getOptions();
		// Options are paired by position, so the i-th source option is written into the i-th
		// destination option. The loop needs op2 to have at least op1.length entries in the same
		// order.
		for (cnt = 0; cnt < op1.length; cnt++) {
			setOption(op1[cnt], op2[cnt], dst, res, isSimual, destProject,
					sourceProject, bStatic);
		}

		// setOption skips libraries, objects and library paths when bStatic is true. Those
		// destination options are handled here from op2's own value instead.
		if (bStatic)  {
			for (int i = 0; i < op2.length; i++) {
				setOptionStaticLinkOption(op2[i], dst, res, isSimual);
			}

		}

	}

	/**
	 * For a simulator configuration, libraries get "FTest" put first, e.g. [m] becomes [FTest, m].
	 * For any other configuration, objects get the quoted FTest.a entry put first. Library paths
	 * always pass through addLibraryPaths. Other value types are untouched, and BuildException or
	 * ClassCastException only abandons the current option.
	 */
	protected void setOptionStaticLinkOption(IOption op2,
			IHoldsOptions dst, IResourceInfo res, boolean isSimual) {
		try {
			switch (op2.getValueType()) {
			case IOption.LIBRARIES:
				@SuppressWarnings("unchecked")
				String[] libs = ((List<String>) op2.getValue())
						.toArray(new String[0]);
				if (isSimual) {
					List<String> simLinkLibs = new ArrayList<String>();
					if (!simLinkLibs.contains("FTest")) {
						simLinkLibs.add("FTest");
					}
					for (int cnt = 0; cnt < libs.length; cnt++) {
						simLinkLibs.add(libs[cnt]);
					}
					libs = simLinkLibs.toArray(new String[simLinkLibs.size()]);
				}
				ManagedBuildManager.setOption(res, dst, op2, libs);
				break;
			case IOption.OBJECTS:
				// targetOtherObjects
				@SuppressWarnings("unchecked")
				String[] objs = ((List<String>) op2.getValue())
						.toArray(new String[0]);
				if (!isSimual) {
					List<String> targetOtherObjects = new ArrayList<String>();
					targetOtherObjects.add("\"${TARGET_LIB_PATH}/FTest.a\"");
					for (int cnt = 0; cnt < objs.length; cnt++) {
						targetOtherObjects.add(objs[cnt]);
					}

					objs = targetOtherObjects.toArray(new String[targetOtherObjects
							.size()]);
				}
				ManagedBuildManager.setOption(res, dst, op2, objs);
				break;
			case IOption.LIBRARY_PATHS:
				@SuppressWarnings("unchecked")
				String[] data = addLibraryPaths(((List<String>) op2.getValue())
						.toArray(new String[0]), isSimual);
				ManagedBuildManager.setOption(res, dst, op2, data);
				break;
			default:
				break;
			}
		} catch (BuildException e) {
			// ignore
			@SuppressWarnings("unused")
			String message = e.getMessage();
		} catch (ClassCastException ce) {
			@SuppressWarnings("unused")
			String message = ce.getMessage();
		}
	}

	private void copyEnvironments(IConfiguration src, IConfiguration dst) {
		// Build arguments are the only value this method writes to dst.
		dst.setBuildArguments(src.getBuildArguments());

		src.getConfigurationData();
		src.getResourceConfigurations();

		CBuildData dstEnvironment = dst.getBuildData();
		dstEnvironment.getBuildEnvironmentContributor();

		src.getBuildData();
		dstEnvironment.getBuildEnvironmentContributor();

	}

	/**
	 * Returns a new list so callers can append to it without touching the array.
	 */
	private List<String> getPaths(String[] path) {
		List<String> paths = new ArrayList<String>();
		int cnt;
		for (cnt = 0; cnt < path.length; cnt++) {
			paths.add(path[cnt]);
		}

		return paths;
	}

	/**
	 * An empty input stays empty. Otherwise one fixed quoted inc entry is appended after the given
	 * paths, e.g. ["a"] gives ["a", that entry].
	 */
	private String[] modifyIncludePaths(String[] paths, IProject destProject,
			IProject sourceProject) {
		List<String> incPaths = getPaths(paths);
		if (incPaths.size() > 0) {
			incPaths.add("\"${BADA_PROJECT_ROOT}/inc\"");
		}

		return incPaths.toArray(new String[incPaths.size()]);
	}

	/**
	 * The result is an in-order copy of paths; the project and simulator arguments do not change
	 * it.
	 */
	private String[] modifyLibraryPaths(String[] paths, IProject destProject,
			IProject sourceProject, boolean isSimul) {
		List<String> libPaths = new ArrayList<String>();
		int cnt;

		for (cnt = 0; cnt < paths.length; cnt++) {
			libPaths.add(paths[cnt]);
		}

		return libPaths.toArray(new String[libPaths.size()]);
	}

	/**
	 * Each fixed quoted entry is appended only if not already present, then an empty string entry
	 * follows. Example: ["x"] gives ["x", SIMULATOR_LIB_PATH entry, SDKROOT/Lib entry, ""].
	 */
	private String[] addLibraryPaths(String[] paths, boolean isSimul) {
		List<String> libPaths = new ArrayList<String>();
		int cnt;

		for (cnt = 0; cnt < paths.length; cnt++) {
			libPaths.add(paths[cnt]);
		}

		if (!libPaths.contains("\"${SIMULATOR_LIB_PATH}\"")) {
			libPaths.add("\"${SIMULATOR_LIB_PATH}\"");
		}

		if (!libPaths.contains("\"${SDKROOT}/Lib\"")) {
			libPaths.add("\"${SDKROOT}/Lib\"");
		}

		libPaths.add("");

		return libPaths.toArray(new String[libPaths.size()]);

	}

	/**
	 * Dispatches on the source option's value type: plain list types and strings are copied as
	 * they are, and include paths go through modifyIncludePaths. Library paths, libraries and
	 * objects are written only for non-static builds. Types not listed, such as booleans, are not
	 * copied. A BuildException or ClassCastException abandons only this option.
	 */
	protected void setOption(IOption op1, IOption op2, IHoldsOptions dst,
			IResourceInfo res, boolean isSimual, IProject destProject,
			IProject sourceProject, boolean bStatic) {
		try {
			switch (op1.getValueType()) {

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
				@SuppressWarnings("unchecked")
				String[] data = ((List<String>) op1.getValue())
						.toArray(new String[0]);
				ManagedBuildManager.setOption(res, dst, op2, data);
				break;
			case IOption.STRING:
				String out = op1.getStringValue();
				ManagedBuildManager.setOption(res, dst, op2, out);
				break;
			case IOption.ENUMERATED:
				String enumVal = op1.getStringValue();
				String enumId = op1.getEnumeratedId(enumVal);
				// getEnumeratedId maps the stored value to its enum id. When that is null or
				// empty, the raw string value is written instead.
				out = (enumId != null && enumId.length() > 0) ? enumId : enumVal;
				ManagedBuildManager.setOption(res, dst, op2, out);
				break;
			case IOption.INCLUDE_PATH:
				data = modifyIncludePaths(
						((List<String>) op1.getValue()).toArray(new String[0]),
						destProject, sourceProject);
				ManagedBuildManager.setOption(res, dst, op2, data);
				break;
			case IOption.LIBRARY_PATHS:
				if (!bStatic) {
					data = modifyLibraryPaths(((List<String>) op1.getValue())
							.toArray(new String[0]), destProject,
							sourceProject, isSimual);
					ManagedBuildManager.setOption(res, dst, op2, data);
				}
				break;
			case IOption.LIBRARIES:
				if (!bStatic) {
					String[] libs = ((List<String>) op1.getValue())
							.toArray(new String[0]);
					// Simulator builds get "FTest" before the source libraries, e.g. [m, pthread]
					// gives [FTest, m, pthread].
					if (isSimual) {
						List<String> simLinkLibs = new ArrayList<String>();
						simLinkLibs.add("FTest");
						for (int cnt = 0; cnt < libs.length; cnt++) {
							simLinkLibs.add(libs[cnt]);
						}
						libs = simLinkLibs.toArray(new String[simLinkLibs
								.size()]);
					}
					ManagedBuildManager.setOption(res, dst, op2, libs);
				}
				break;
			case IOption.OBJECTS:
				if (!bStatic) {
					// targetOtherObjects
					String[] objs = ((List<String>) op1.getValue())
							.toArray(new String[0]);
					// Non-simulator builds get the quoted FTest.a object entry before the source
					// objects.
					if (!isSimual) {
						List<String> targetOtherObjects = new ArrayList<String>();
						targetOtherObjects
								.add("\"${TARGET_LIB_PATH}/FTest.a\"");
						for (int cnt = 0; cnt < objs.length; cnt++) {
							targetOtherObjects.add(objs[cnt]);
						}

						objs = targetOtherObjects.toArray(new String[targetOtherObjects
								.size()]);
					}
					ManagedBuildManager.setOption(res, dst, op2, objs);
				}
				break;
			case IOption.PREPROCESSOR_SYMBOLS:
				String[] syms = ((List<String>) op1.getValue())
						.toArray(new String[0]);
				int cnt;
				List<String> targetSymbols = new ArrayList<String>();

				for (cnt = 0; cnt < syms.length; cnt++) {
					targetSymbols.add(syms[cnt]);
				}
				// The fixed macro definition is appended after the source symbols for every
				// configuration, static or not.
				targetSymbols.add("\"OspMain(x,y)=OspMain2(x,y)\"");
				syms = targetSymbols.toArray(new String[targetSymbols.size()]);
				ManagedBuildManager.setOption(res, dst, op2, syms);
				break;

			default:
				break;
			}
		} catch (BuildException e) {
			// ignore
			@SuppressWarnings("unused")
			String message = e.getMessage();
		} catch (ClassCastException ce) {
			@SuppressWarnings("unused")
			String message = ce.getMessage();
		}
	}

}
