/*
 * Turns result-tree nodes into labels and icons. Suite rows show the suite name, plus the launch
 * mode and type once a processed time exists. Test-case rows show the case name. Processed times
 * are kept in milliseconds and shown in seconds with three decimals. Icons follow status; suite
 * icons use the status worked out from the children.
 */
package com.sybebex.unit.internal.ui.view.result;

import java.text.MessageFormat;
import java.text.NumberFormat;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class ResultTreeLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	/**
	 * The constructors set this format to exactly three fraction digits, at least one integer
	 * digit and grouping, so 0.05 prints as "0.050". Separators follow the default locale.
	 */
	private final NumberFormat timeFormat= NumberFormat.getNumberInstance();

	public StyledString getStyledText(Object element) {
		if (element instanceof ResultMessageRoot) {
			ResultMessageRoot rmr = (ResultMessageRoot)element;
			// An empty processed time means the suite has no timing yet, so only the name is
			// shown, all in the decoration style.
			if ("".equals(rmr.getProcessedTime())) {
				StyledString text= new StyledString("");
				String decorated = MessageFormat.format("{0}", rmr.getTestSuite()); //$NON-NLS-1$
				text = StyledCellLabelProvider.styleDecoratedString(decorated, StyledString.DECORATIONS_STYLER, text);
				return text;				
			} else {
				String launch = "";
				// A mode other than run or debug leaves launch empty, so the label can read "suite
				// [ on Target]".
				if (UnitTestView.getLaunchMode().equals("run"))	launch = "Run";
				else if (UnitTestView.getLaunchMode().equals("debug")) launch = "Debug";

				if (UnitTestView.getLaunchType().equals("simul")) launch += " on Simulator";
				else if (UnitTestView.getLaunchType().equals("target")) launch += " on Target";

				StyledString text= new StyledString("");
				String decorated = MessageFormat.format("{0} [{1}]", rmr.getTestSuite(), launch); //$NON-NLS-1$
				text = StyledCellLabelProvider.styleDecoratedString(decorated, StyledString.DECORATIONS_STYLER, text);

				// The time is stored in milliseconds. For example, "1500.0" becomes 1.5 and the
				// label becomes "suite [Run on Simulator] (1.500 s)".
				return addElapsedTime(text, Double.parseDouble(rmr.getProcessedTime()) / 1000); //$NON-NLS-1$
			}		
		} else if (element instanceof ResultMessage) {
			ResultMessage rm = (ResultMessage)element;
			// Cases whose task is "list" never show a time and are drawn in the qualifier style.
			if (rm.getTask().equals("list")) {
				StyledString text= new StyledString("");
				String decorated = MessageFormat.format("{0}", rm.getTestCase()); //$NON-NLS-1$
				text = StyledCellLabelProvider.styleDecoratedString(decorated, StyledString.QUALIFIER_STYLER, text);
				return text;
			} else {
				if ("".equals(rm.getProcessedTime())) {
					StyledString text= new StyledString("");
					String decorated = MessageFormat.format("{0}", rm.getTestCase()); //$NON-NLS-1$
					text = StyledCellLabelProvider.styleDecoratedString(decorated, StyledString.QUALIFIER_STYLER, text);
					return text;
				} else {
					// The name stays plain here, so only the appended time suffix gets the counter
					// style.
					StyledString styledString = new StyledString(rm.getTestCase());
					return addElapsedTime(styledString, Double.parseDouble(rm.getProcessedTime()) / 1000); //$NON-NLS-1$
				}
			}
		} else {
			return new StyledString("?"); //$NON-NLS-1$
		}
	}

	/**
	 * The styled text already held is kept, and only the part of the decorated string beyond it,
	 * the " (x s)" suffix, gets the counter style.
	 */
	private StyledString addElapsedTime(StyledString styledString, double time) {
		String string = styledString.getString();
		String decorated = addElapsedTime(string, time);
		return StyledCellLabelProvider.styleDecoratedString(decorated, StyledString.COUNTER_STYLER, styledString);
	}

	private String addElapsedTime(String string, double time) {
		// A NaN time, as from parsing "NaN", leaves the text without a suffix.
		if (Double.isNaN(time))
			return string;
		String formattedTime= timeFormat.format(time);
		return MessageFormat.format("{0} ({1} s)", new String[] { string, formattedTime } ); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// The plain string drops the styling, so text and styled text read the same.
		return getStyledText(element).toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof ResultMessageRoot) {
			// Suites use the status worked out from their children, not only their own status
			// attribute.
			String status = ((ResultMessageRoot)element).getRootStatus();

			if		("success".equals(status)) return RVConstants.IMAGE_TESTSUITE_OK; 
			else if	("error".equals(status)) return RVConstants.IMAGE_TESTSUITE_ERROR; 
			else if ("fail".equals(status)) return RVConstants.IMAGE_TESTSUITE_FAIL; 
			// Any other status, including empty, falls through to the neutral image.
			return RVConstants.IMAGE_TESTSUITE; 
		} else if (element instanceof ResultMessage) {
			String status = ((ResultMessage)element).getStatus();

			if		("success".equals(status)) return RVConstants.IMAGE_TESTCASE_OK; 
			else if	("error".equals(status)) return RVConstants.IMAGE_TESTCASE_ERROR; 
			else if ("fail".equals(status)) return RVConstants.IMAGE_TESTCASE_FAIL; 
			return RVConstants.IMAGE_TESTCASE; 
		}
		// Elements that are not result messages get no image.
		return null;
	}

	/**
	 * Constructor
	 */
	public ResultTreeLabelProvider(UnitTestView unitTestView, int layoutMode) {
		// Both constructors configure the format the same way. Without these settings, times would
		// print with locale-default digits.
		timeFormat.setGroupingUsed(true);
		timeFormat.setMinimumFractionDigits(3);
		timeFormat.setMaximumFractionDigits(3);
		timeFormat.setMinimumIntegerDigits(1);
	}

	public ResultTreeLabelProvider() {
		timeFormat.setGroupingUsed(true);
		timeFormat.setMinimumFractionDigits(3);
		timeFormat.setMaximumFractionDigits(3);
		timeFormat.setMinimumIntegerDigits(1);
	}
}
