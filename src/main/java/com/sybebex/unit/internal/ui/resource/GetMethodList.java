/*
 * Lists the public methods declared by classes and structs in one C/C++ header in the workspace.
 * The header's workspace path is turned into a CDT translation unit. A first pass prints each type
 * and its method declarations to standard output. A second pass walks the unit's top-level
 * children and collects every method declaration that is public and is neither a constructor nor a
 * destructor.
 */
package com.sybebex.unit.internal.ui.resource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.browser.TypeUtil;
import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IInclude;
import org.eclipse.cdt.core.model.IMethodDeclaration;
import org.eclipse.cdt.core.model.IStructure;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;
import org.eclipse.cdt.ui.IncludesGrouping;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class GetMethodList {
	
	/**
	 * Expects a workspace-relative path such as "/Proj/inc/Foo.h". The returned list holds
	 * IMethodDeclaration objects in source order, and it is empty when no top-level structure has
	 * a qualifying method.
	 */
	public List<Object> getTranslationUnitChildren(String classPathText) throws CModelException{
        IPath headerPath = null;
        headerPath = new Path(classPathText);
        IFile headerFile = ResourcesPlugin.getWorkspace().getRoot().getFile(headerPath);
        IProject project = headerFile.getProject();
        ICProject cProject=CoreModel.getDefault().create(project);
        // The unit is created from the file's location URI, so it reflects the file on disk and
        // not an open editor buffer.
        ITranslationUnit unit=CoreModel.getDefault().createTranslationUnitFrom(cProject, headerFile.getLocationURI());

    	try {
			// This pass only prints to the console and has no effect on the result. A
			// CModelException here is printed, and the collection below still runs.
			ICElement[] element =TypeUtil.getTypes(unit);
			for(int i =0;i<element.length;i++){
				System.out.println(element[i]);
				if(element[i] instanceof IStructure){
					IStructure structure = (IStructure)element[i];
					ICElement[] ele = structure.getChildren();
					for(int j = 0; j < ele.length ; j++){
						if(ele[j] instanceof IMethodDeclaration){
							System.out.println(" - " + ele[j]);
						}
					}
				}
				
			}
		} catch (CModelException e) {
			e.printStackTrace();
		}

        
        IMethodDeclaration method= null;
        List<Object> methodInfoList = new ArrayList<Object>();
        
        Object[] children=unit.getChildren();
        // Group all includes into a single leading element
        boolean hasInclude=false;
        // The list keeps the non-include children in their original order, and the grouping
        // element is inserted in front afterwards, which gives the same shape as the CDT outline
        // view.
        ArrayList<Object> list= new ArrayList<Object>(children.length);
        for (int i = 0; i < children.length; ++i) {
            if (!(children[i] instanceof IInclude)) {
                list.add(children[i]);
            } else {
                hasInclude=true;
            }
        }
        if (hasInclude) {
            list.add(0, new IncludesGrouping(unit));
        }
        children= list.toArray();
        
        
        
        // Only direct children of the unit are visited, so a structure nested inside a namespace
        // or another structure is not searched. The includes grouping is not an IStructure and is
        // skipped.
        for(int i = 0; i < children.length; i ++){
        	if(children[i] instanceof IStructure ){
    	         IStructure structure = (IStructure)children[i];
    	         ICElement[] element = structure.getChildren();
    	         for(int j = 0; j < element.length ; j++ ){
    	            if(element[j] instanceof IMethodDeclaration){
    	        	   method = (IMethodDeclaration)element[j];
    	               // public methods only, without constructors and destructors
    	        	   if(ASTAccessVisibility.PUBLIC == method.getVisibility() && !method.isConstructor() && !method.isDestructor()){
    	        		   methodInfoList.add(method);
    	            	}
    	            }
    	         }
    	         
    	   }
    	   
    	   
        }		
        
        
        
        return methodInfoList;
	}
	
}
