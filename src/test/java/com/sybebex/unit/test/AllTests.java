/*
 * Runs the workbench, settings, wizard and result view test classes as one JUnit 4 suite.
 */
package com.sybebex.unit.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ WorkbenchTest.class, SettingsTest.class, TestCaseWizardTest.class, ProjectWizardTest.class, com.sybebex.unit.internal.ui.view.result.ResultViewTest.class })
public class AllTests {
}
