/*
 * Declares creating a unit test case from a Properties set, returning a boolean.
 */
package com.sybebex.unit.core;

import java.util.Properties;

public interface IUnitTestCase {

	public boolean createUnitTestCase(Properties properties) ;

}
