/*
 * Shows four labelled read-only counters in one grid row. The runs counter renders "run/total"
 * from the two stored fields, so setTotal and setRunText each redraw it with the other's stored
 * value. reset zeroes everything.
 */
package com.sybebex.unit.internal.ui.view.result;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Runs (run/total), Successes, Errors and Failures counters of the result view.
 */
public class CountComposite extends Composite {
	private Text runs;
	private Text success;
	private Text error;
	private Text fail;
	private int total = 0;
	private int run = 0;

	public CountComposite(Composite parent) {
		super(parent, SWT.WRAP);
		// Eight columns hold the four label/text pairs side by side, so another counter would need
		// two more columns.
		GridLayout layout = new GridLayout(8, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		runs = counter("Runs: ");
		success = counter("Successes: ");
		error = counter("Errors: ");
		fail = counter("Failures: ");
		reset();
	}

	private Text counter(String name) {
		Label label = new Label(this, SWT.NONE);
		label.setText(name);
		Text number = new Text(this, SWT.READ_ONLY);
		number.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		number.setText("0");
		return number;
	}

	public void setRunText(int run) {
		this.run = run;
		// For example run 3 and total 10 show "3/10".
		runs.setText(run + "/" + total);
		// layout() recomputes the widget sizes, since a longer number needs a wider field.
		layout();
	}

	public void setTotal(int total) {
		this.total = total;
		// Re-renders with the stored run so the new total shows at once.
		setRunText(run);
	}

	public void setSuccessText(int count) {
		success.setText(String.valueOf(count));
		layout();
	}

	public void setErrorText(int count) {
		error.setText(String.valueOf(count));
		layout();
	}

	public void setFailText(int count) {
		fail.setText(String.valueOf(count));
		layout();
	}

	public void reset() {
		// total is zeroed before setRunText so the counter reads "0/0" rather than keeping the old
		// total.
		total = 0;
		setRunText(0);
		setSuccessText(0);
		setErrorText(0);
		setFailText(0);
	}

	public Text getRuns() {
		return runs;
	}

	public Text getSuccess() {
		return success;
	}

	public Text getError() {
		return error;
	}

	public Text getFail() {
		return fail;
	}
}
