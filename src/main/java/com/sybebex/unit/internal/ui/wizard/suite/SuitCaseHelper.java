/*
 * Gathers the text of every checked second-level tree item, which are the checked test class names
 * under each root. createSuitCase runs that collection and returns nothing.
 */
package com.sybebex.unit.internal.ui.wizard.suite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SuitCaseHelper {
	
	public SuitCaseHelper() {}
	
	public SuitCaseHelper(Tree testCaseTree) {
		this.testCaseTree = testCaseTree;
	}
	
	/**
	 * Create the suitcase. 
	 */
	
	public void createSuitCase(){
		getTestCaseName();
	}
	
	/**
	 * @return list that is selected test class. 
	 */
	
	private List<String> getTestCaseName(){
		
		TreeItem parentTree[] = testCaseTree.getItems();
		List<String> checkedCaseList = new ArrayList<String>();
		
		// Root items themselves are never added, even when checked.
		for(int i = 0; i < parentTree.length; i++) {
			TreeItem childrenItem[] = parentTree[i].getItems();
			for(int j = 0; j < childrenItem.length; j++) {
				if(childrenItem[j].getChecked())
					checkedCaseList.add(childrenItem[j].getText());
			}
		}
		
		return checkedCaseList;
	}
	
	private Tree testCaseTree = null;
}
