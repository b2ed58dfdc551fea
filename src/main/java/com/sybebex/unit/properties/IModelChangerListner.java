/*
 * Declares one callback that receives the name of a changed model.
 */
package com.sybebex.unit.properties;

public interface IModelChangerListner
{
	public void modelChanged(String modelName);
}
