package com.lanvebex.installinfra.tools.args_reader;

import com.lanvebex.installinfra.tools.MapOfList;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a command line against a list of known options. "-h" or "--help" asks for help.
 */
public class ArgsReader {

    private final List<IArgsReaderParameter> parameters = new ArrayList<>();

    public ArgsReader(IArgsReaderParameter[] parameters) {
        this.parameters.addAll(Arrays.asList(parameters));
    }

    /**
     * A null list adds nothing.
     */
    public void addAllParams(List<? extends IArgsReaderParameter> params) {
        if (params != null) {
            this.parameters.addAll(params);
        }
    }

    /**
     * Unknown arguments are reported on stderr and ignored.
     */
    public ArgsResult read(String[] args) {
        ArgsResult result = new ArgsResult();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-h") || arg.equals("--help")) {
                result.help = true;
                continue;
            }
            IArgsReaderParameter param = arg.startsWith("--") ? find(null, arg.substring(2))
                    : arg.startsWith("-") ? find(arg.substring(1), null) : null;
            if (param == null) {
                System.err.println("Unknown argument ignored: " + arg);
                continue;
            }
            ArrayList<String> values = new ArrayList<>();
            if (param.getValueName() != null) {
                if (i + 1 >= args.length) {
                    result.complete = false;
                    continue;
                }
                values.add(args[++i]);
            }
            result.parameterValues.putValue(param.getShortName(), values);
        }
        for (IArgsReaderParameter param : parameters) {
            if (!param.isOptional() && !result.parameterValues.containsKey(param.getShortName())) {
                result.complete = false;
            }
        }
        return result;
    }

    public void printHelp(String cmdName, String argsMeaning, PrintStream out) {
        out.println("Usage: " + cmdName + " [options] " + argsMeaning);
        out.println("Options:");
        out.println("  -h, --help : Print this help");
        for (IArgsReaderParameter param : parameters) {
            String value = param.getValueName() == null ? "" : " <" + param.getValueName() + ">";
            out.println("  -" + param.getShortName() + ", --" + param.getLongName() + value + " : " + param.getDescription()
                    + (param.isOptional() ? " (optional)" : ""));
        }
    }

    /**
     * @return the option whose short name or long name is the one given, null if none
     */
    private IArgsReaderParameter find(String shortName, String longName) {
        for (IArgsReaderParameter param : parameters) {
            if (param.getShortName().equals(shortName) || param.getLongName().equals(longName)) {
                return param;
            }
        }
        return null;
    }

    /**
     * The options read, keyed by short name: one list of values for each occurrence.
     */
    public class ArgsResult {

        public MapOfList<String, ArrayList<String>> parameterValues = new MapOfList<>();
        private boolean help = false;
        private boolean complete = true;

        public boolean isHelp() {
            return help;
        }

        /**
         * False when a mandatory option is missing or an option lacks its value.
         */
        public boolean isComplete() {
            return complete;
        }

        /**
         * @param name short or long name of the option
         */
        public boolean isParameterPresent(String name) {
            IArgsReaderParameter param = find(name, name);
            return param != null && parameterValues.containsKey(param.getShortName());
        }

        /**
         * @return the long name of the option with this short name, the name itself if unknown
         */
        public String getLongName(String shortName) {
            IArgsReaderParameter param = find(shortName, null);
            return param == null ? shortName : param.getLongName();
        }
    }
}
