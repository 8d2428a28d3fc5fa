/*
 * An option that takes one value: because getValueName is not null, ArgsReader.read takes the next
 * argument as its value and printHelp shows it as <valueName>.
 */
package com.lanvebex.installinfra.tools.args_reader;

/**
 * An option followed by one value.
 */
public class ArgsReaderParameter1 extends ArgsReaderParameter0 {

    private final String valueName;

    public ArgsReaderParameter1(String shortName, String longName, String description, boolean optional, String valueName) {
        super(shortName, longName, description, optional);
        // If valueName is null, the option behaves exactly like a flag.
        this.valueName = valueName;
    }

    @Override
    public String getValueName() {
        return valueName;
    }
}
