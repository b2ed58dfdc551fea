/*
 * Draws a bordered bar whose fill is the share of current ticks out of maximum. setMaximum, reset
 * and refresh only update state and call redraw, and the paint listener draws from that state. The
 * fill is red when errors are flagged, otherwise gray when stopped, otherwise dark green.
 */
package com.sybebex.unit.internal.ui.view.result;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Progress of a run: filled with run/max, green until an error or a failure counts, red after.
 */
public class ResultProgressBar extends Canvas {
	private int current = 0;
	private int maximum = 0;
	private boolean error = false;
	private boolean stopped = false;

	public ResultProgressBar(Composite parent) {
		super(parent, SWT.NONE);
		addPaintListener(e -> paint(e.gc));
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		redraw();
	}

	public void reset() {
		reset(false, false, 0, 0);
	}

	public void reset(boolean hasErrors, boolean stopped, int ticks, int maximum) {
		this.error = hasErrors;
		this.stopped = stopped;
		this.current = ticks;
		this.maximum = maximum;
		redraw();
	}

	public void refresh(boolean hasErrors) {
		this.error = hasErrors;
		redraw();
	}

	private void paint(GC gc) {
		Rectangle r = getClientArea();
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
		// With no maximum or no ticks only the border is drawn, which also keeps the division
		// below from dividing by zero.
		if (maximum <= 0 || current <= 0)
			return;
		Color color = getDisplay().getSystemColor(error ? SWT.COLOR_RED : stopped ? SWT.COLOR_GRAY : SWT.COLOR_DARK_GREEN);
		gc.setBackground(color);
		// Fill sits one pixel inside the border and is clamped at maximum. For example, width 162,
		// current 3 and maximum 10 give 160 * 3 / 10 = 48 pixels.
		gc.fillRectangle(1, 1, (r.width - 2) * Math.min(current, maximum) / maximum, r.height - 2);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Without size hints the bar asks for 160 by 18 pixels.
		return new Point(wHint == SWT.DEFAULT ? 160 : wHint, hHint == SWT.DEFAULT ? 18 : hHint);
	}
}
