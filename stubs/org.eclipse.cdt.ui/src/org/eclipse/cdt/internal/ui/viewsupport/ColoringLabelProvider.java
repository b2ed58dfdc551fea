/* Stand-in for Eclipse CDT (not served here): only the members that com.sybebex.test.unit calls. */
package org.eclipse.cdt.internal.ui.viewsupport;

import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;

/** Styled labels from an IStyledLabelProvider. */
public class ColoringLabelProvider extends DecoratingStyledCellLabelProvider {
	public ColoringLabelProvider(IStyledLabelProvider labelProvider) {
		super(labelProvider, null, null);
	}
}
