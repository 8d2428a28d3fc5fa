/*
 * A command-line flag: ArgsReader.read records it with an empty value list and does not consume
 * the next argument. printHelp shows its names and description, and adds "(optional)" when it may
 * be left out.
 */
package com.lanvebex.installinfra.tools.args_reader;

/**
 * An option without value (a flag).
 */
public class ArgsReaderParameter0 implements IArgsReaderParameter {

    private final String shortName;
    private final String longName;
    private final String description;
    private final boolean optional;

    public ArgsReaderParameter0(String shortName, String longName, String description, boolean optional) {
        this.shortName = shortName;
        this.longName = longName;
        this.description = description;
        this.optional = optional;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public String getLongName() {
        return longName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isOptional() {
        return optional;
    }

    /**
     * A null value name is what ArgsReader reads as "no value", both when parsing and when
     * printing help.
     */
    @Override
    public String getValueName() {
        return null;
    }
}
