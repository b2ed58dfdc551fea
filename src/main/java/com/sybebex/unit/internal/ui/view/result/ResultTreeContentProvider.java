package com.sybebex.unit.internal.ui.view.result;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Result tree viewer Content provider
 */
public class ResultTreeContentProvider implements ITreeContentProvider {
	/*
	 * Tree viewer
	 */
	protected TreeViewer viewer;

	/**
	 * dispose
	 */
	public void dispose() {}

	/**
	 * get children
	 * @param parent parent
	 * @return children
	 */
	public Object[] getChildren(Object parent) {
		// Only suite roots have children; a plain ResultMessage is a leaf and gets an empty array.
		if (parent instanceof ResultMessageRoot) return ((ResultMessageRoot)parent).getChildren();
		return new Object[0];
	}

	/**
	 * get parent
	 * @param child child
	 * @return parent
	 */
	public Object getParent(Object child) {
		if (child instanceof ResultMessage) return ((ResultMessage)child).getParent();
		return null;
	}

	/**
	 * get has children
	 * @return if has children true, no children false
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof ResultMessageRoot) return ((ResultMessageRoot)parent).hasChildren();
		return false;
	}

	/**
	 * get result message elements
	 * @return result message elements
	 */
	public Object[] getElements(Object inputElement) {
		// The input's own children become the top-level rows, so the input must be a
		// ResultMessageRoot that holds the suite roots.
		return getChildren(inputElement);
	}

	/**
	 * change input
	 * @param viewer new Tree viewer
	 * @param oldInput old input
	 * @param newInput new input
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The cast means this provider works only with a TreeViewer.
		this.viewer = (TreeViewer)viewer;
	}
}
