package com.sybebex.unit.internal.ui.view.result;

import java.util.ArrayList;

/**
 * Root ResultMessage of TestSuite
 */
class ResultMessageRoot extends ResultMessage {
	/*
	 * Children list
	 */
	private ArrayList<ResultMessage> children = new ArrayList<ResultMessage>();

	/**
	 * Constructor
	 * @param testSuite test suite name
	 */
	public ResultMessageRoot(String testSuite) {
		// The suite name becomes this message's test suite; the child list starts empty.
		super(testSuite);
	}

	/**
	 * add child result message
	 * @param child result message
	 */
	public void addChild(ResultMessage child) {
		children.add(child);
		// Sets the back link that the tree content provider's getParent returns.
		child.setParent(this);
	}

	/**
	 * remove child result message
	 * @param child result message
	 */
	public void removeChild(ResultMessage child) {
		// The parent is cleared even when the child was not in the list.
		children.remove(child);
		child.setParent(null);
	}

	/**
	 * get children result message array
	 * @return result message array
	 */
	public ResultMessage[] getChildren() {
		// Returns a new array on every call, so changing it leaves the children untouched.
		return children.toArray(new ResultMessage[children.size()]);
	}

	/**
	 * get children result message object array
	 * @return result message object array
	 */
	public Object[] getChildrenObject() {
		return children.toArray();
	}

	/**
	 * get children result message
	 * @param index children index
	 * @return result message
	 */
	public Object getChildren(int index) {
		return children.get(index);
	}

	/**
	 * get has children
	 * @return if has children true, no children false
	 */
	public boolean hasChildren() {
		if (children.size() > 0) return true;
		else return false;
	}

	/**
	 * change child result message
	 * @param oldChild old child result message
	 * @param newChild new child result message
	 */
	public void changeChildren(ResultMessage oldChild, ResultMessage newChild) {
		for (int i = 0; i < children.size(); i++) {
			// Matches by identity, not equals. The replacement keeps the old child's test case
			// index. If nothing matches, the list stays unchanged, but newChild's parent is still
			// set to this root.
			if (children.get(i) == oldChild) {
				newChild.setTestCaseIndex(oldChild.getTestCaseIndex());
				children.set(i, newChild);
				break;
			}
		}

		newChild.setParent(this);		
	}

	/**
	 * A non-empty own status wins. Otherwise the children are scanned in order. An "error" wins
	 * and stops the scan. A "fail" stays unless a later status other than "success" replaces it. A
	 * "success" gives way to any later status. An empty child status stops the scan and keeps the
	 * result so far. For example, success, fail, success gives "fail", and no children gives "".
	 */
	public String getRootStatus() {
		String testSuiteStatus = "";
		if (getStatus().equals("")) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).getStatus().equals("")) {
					break;
				} else {
					if (testSuiteStatus.equals("") || (testSuiteStatus.equals("success")) || ((testSuiteStatus.equals("fail")) && (!children.get(i).getStatus().equals("success")))) {
						testSuiteStatus = children.get(i).getStatus();
					}
					if (children.get(i).getStatus().equals("error")) {
						testSuiteStatus = children.get(i).getStatus();
						break;
					}
				}
			}
			
		} else {
			testSuiteStatus = getStatus();
		}
		return testSuiteStatus;
	}

	/**
	 * get children size
	 * @return children size
	 */
	public int sizeChild() {
		return children.size();
	}	
}
