/*
 * Callback for a change in the selected build tool chain.
 */
package com.sybebex.unit.internal.ui.wizard.project;

import org.eclipse.cdt.managedbuilder.core.IToolChain;

public interface IToolChainChangeListener {
        public void toolChainChanged(IToolChain toolChain);  
}
