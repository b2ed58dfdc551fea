package com.sybebex.unit.internal.ui.view.result;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Failed test case Filter
 */
public class ResultTreeFailFilter extends ViewerFilter {
	/**
	 * select failed test case
	 * @param viewer Tree viewer
	 * @param parentElement parent element 
	 * @param element element
	 * @return true or false
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// An element that is not a ResultMessage is always hidden.
		boolean result = false;
		
		// A suite row is kept by its own status or by any failed child.
		if(element instanceof ResultMessageRoot) {
			String status = ((ResultMessageRoot)element).getStatus();
		
			if(status.equals("fail") || status.equals("error")) result = true;
			for (ResultMessage child : ((ResultMessageRoot)element).getChildren()) result |= select(viewer, element, child);
	} else if(element instanceof ResultMessage){
		String status = ((ResultMessage)element).getStatus();
		
		if(status.equals("fail") || status.equals("error")) result = true;
	}
	
	return result;
	}
}
