/*
 * Lets an object receive the printer its diagnosis output should go to.
 */
package com.lanvebex.install_diagnosis;

public interface IHasPrinter {
    void setPrinter(IDiagnosisPrinter printer);
}
