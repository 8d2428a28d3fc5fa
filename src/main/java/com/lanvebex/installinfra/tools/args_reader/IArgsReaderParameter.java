package com.lanvebex.installinfra.tools.args_reader;

/**
 * A command-line option, typed "-shortName" or "--longName".
 */
public interface IArgsReaderParameter {

    public String getShortName();

    public String getLongName();

    public String getDescription();

    public boolean isOptional();

    /**
     * @return the name shown for the option's value in help, null for an option without value
     */
    public String getValueName();
}
