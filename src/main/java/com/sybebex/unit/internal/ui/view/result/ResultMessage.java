package com.sybebex.unit.internal.ui.view.result;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * One row of the result tree, or one message of the test runner.
 */
public class ResultMessage {
	private String task = "";
	private String status = "";
	private String project = "";
	private String file = "";
	private String line = "";
	/** milliseconds as text, "" for none */
	private String processedTime = "";
	private String testSuite = "";
	private String testCase = "";
	private String raisedException = "";
	/** for example "TD" for a teardown entry */
	private String etc = "";
	private String testCaseIndex = "";
	private ResultMessageRoot parent = null;

	/**
	 * A runner message: task|status|project|file|line|time|testSuite|testCase|raisedException|etc,
	 * missing trailing fields are "".
	 * @param message runner message
	 */
	public ResultMessage(String message) {
		String[] field = message.split("\\|", -1);
		task = field(field, 0);
		status = field(field, 1);
		project = field(field, 2);
		file = field(field, 3);
		line = field(field, 4);
		processedTime = field(field, 5);
		testSuite = field(field, 6);
		testCase = field(field, 7);
		raisedException = field(field, 8);
		etc = field(field, 9);
	}

	/**
	 * A listed test case, not run yet.
	 */
	public ResultMessage(String testSuite, String testCase, String testCaseIndex) {
		this.task = "list";
		this.testSuite = text(testSuite);
		this.testCase = text(testCase);
		this.testCaseIndex = text(testCaseIndex);
	}

	/**
	 * A test case read from an exported file by the SAX handler.
	 */
	public ResultMessage(String testSuite, Attributes testcase, String testCaseIndex) {
		this("unit", testSuite, testcase.getValue("name"), testcase.getValue("status"), testcase.getValue("time"),
				testcase.getValue("file"), testcase.getValue("line"), testCaseIndex);
	}

	/**
	 * A test case read from an exported file by the DOM import.
	 */
	public ResultMessage(String testSuite, Element testcase, String testCaseIndex) {
		this("unit", testSuite, testcase.getAttribute("name"), testcase.getAttribute("status"),
				testcase.getAttribute("time"), testcase.getAttribute("file"), testcase.getAttribute("line"),
				testCaseIndex);
	}

	/**
	 * A fail or error entry read by the SAX handler; qName is its status and text its exception.
	 */
	public ResultMessage(String testSuite, String testCase, String qName, Attributes attrs, String text) {
		this("unit", testSuite, testCase, qName, attrs.getValue("time"), attrs.getValue("file"),
				attrs.getValue("line"), "");
		this.etc = text(attrs.getValue("etc"));
		this.raisedException = text(text);
	}

	/**
	 * A fail or error entry read by the DOM import.
	 */
	public ResultMessage(String testSuite, String testCase, Element failOrError) {
		this("unit", testSuite, testCase, failOrError.getTagName(), failOrError.getAttribute("time"),
				failOrError.getAttribute("file"), failOrError.getAttribute("line"), "");
		this.etc = text(failOrError.getAttribute("etc"));
		this.raisedException = text(failOrError.getTextContent());
	}

	private ResultMessage(String task, String testSuite, String testCase, String status, String seconds,
			String file, String line, String testCaseIndex) {
		this.task = task;
		this.testSuite = text(testSuite);
		this.testCase = text(testCase);
		this.status = text(status);
		// seconds in the file, milliseconds in the view, as the suite rows are read
		this.processedTime = text(seconds).equals("") ? "" : String.valueOf(NumberFormat.getInstance().parse(seconds, new ParsePosition(0)).doubleValue() * 1000);
		this.file = text(file);
		this.line = text(line);
		this.testCaseIndex = text(testCaseIndex);
	}

	private static String field(String[] field, int index) {
		return index < field.length ? field[index] : "";
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getTask() {
		return task;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = text(status);
	}

	public String getProject() {
		return project;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = text(file);
	}

	public String getLine() {
		return line;
	}

	public String getProcessedTime() {
		return processedTime;
	}

	public void setProcessedTime(String processedTime) {
		this.processedTime = text(processedTime);
	}

	public String getTestSuite() {
		return testSuite;
	}

	public String getTestCase() {
		return testCase;
	}

	public void setTestCase(String testCase) {
		this.testCase = text(testCase);
	}

	public String getRaisedException() {
		return raisedException;
	}

	public void setRaisedException(String raisedException) {
		this.raisedException = text(raisedException);
	}

	public String getEtc() {
		return etc;
	}

	public String getTestCaseIndex() {
		return testCaseIndex;
	}

	public void setTestCaseIndex(String testCaseIndex) {
		this.testCaseIndex = text(testCaseIndex);
	}

	public ResultMessageRoot getParent() {
		return parent;
	}

	public void setParent(ResultMessageRoot parent) {
		this.parent = parent;
	}
}
