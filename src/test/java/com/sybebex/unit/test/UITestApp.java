/*
 * Runs as an Eclipse application. It looks up the IDE workbench application's class in the
 * extension registry, registers itself as the test harness, and starts that workbench. The
 * workbench calls runTests once it is up. start returns only after the workbench has shut down,
 * and then reports the result that runTests stored.
 */
package com.sybebex.unit.test;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the IDE workbench and, once it is up, runs AllTests in its UI thread; prints
 * "N passed, N failed" last and exits non-zero on any failure.
 */
public class UITestApp implements IApplication, ITestHarness {
	private TestableObject testable;
	/**
	 * Written inside the test run and read by start after the workbench returns. It stays null
	 * when the tests never ran.
	 */
	private volatile Result result;

	public Object start(IApplicationContext context) throws Exception {
		IConfigurationElement run = Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0];
		IApplication app = (IApplication) run.createExecutableExtension("class");
		testable = PlatformUI.getTestableObject();
		testable.setTestHarness(this);
		app.start(context);
		if (result == null) {
			System.out.println("0 passed, 1 failed (the tests did not run)");
			// Exit code 2 marks tests that never ran, apart from 1 for failures.
			return Integer.valueOf(2);
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void runTests() {
		testable.testingStarting();
		testable.runTest(() -> {
			JUnitCore core = new JUnitCore();
			core.addListener(new org.junit.internal.TextListener(System.out));
			result = core.run(AllTests.class);
			for (Failure f : result.getFailures())
				System.out.println("FAILED: " + f.getTestHeader() + ": " + f.getMessage());
		});
		// Waits up to 50 × 100 ms = 5 s for background jobs, then saves the workspace before
		// testingFinished ends the test session.
		for (int i = 0; i < 50 && !Job.getJobManager().isIdle(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		testable.testingFinished();
	}

	public void stop() {
	}
}
