/*
 * Base for parameter sources that keep key-to-values pairs in a MapOfList and fill it in a
 * subclass's internalLoad. Callers invoke load with the manager, and the base stores it before
 * loading so that internalLoad and getManager can reach it. It also offers file-path checks for
 * keys whose values name files.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.MapOfList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class DiagnosisParameterSourceImpl implements IDiagnosisParameterSource {

    /**
     * Starts as an empty map; the map-taking constructor replaces it with the caller's own
     * instance rather than copying its entries.
     */
    protected MapOfList<String, String> params = new MapOfList<String, String>();
    /**
     * Null until load is called, so getManager returns null before then.
     */
    protected IParameterSourceManager   manager = null;

    protected DiagnosisParameterSourceImpl() {
        super();
    }

    protected DiagnosisParameterSourceImpl(MapOfList<String, String> params) {
        super();
        this.params = params;
    }

    /**
     * Registers the given values under key at construction, e.g. ("filepath", "a.xml"), before any
     * load runs.
     */
    protected DiagnosisParameterSourceImpl(String key, String... files) {
        super();
        this.addParam(key, files);
    }

    @Override
    public void load(IParameterSourceManager manager) throws DiagnosisParameterSourceException {
        // The manager is stored before internalLoad runs because subclasses may read it while
        // loading; any exception from internalLoad propagates unchanged to the caller of load.
        this.manager=manager;
        this.internalLoad();
    }

    protected abstract void internalLoad() throws DiagnosisParameterSourceException;

    public void addParam(String key, String... files) {
        this.params.put(key, files);
    }

    /**
     * Checks the last value stored under key; if getLastValue yields null, validateFile throws
     * IllegalArgumentException instead of a FileNotFoundException.
     */
    protected File validateFileParam(String key) throws FileNotFoundException {
        return validateFile(this.params.getLastValue(key));
    }

    public IParameterSourceManager getManager() {
		return manager;
	}

	/**
	 * Wraps the single result of getValue, which the subclass supplies, in a one-element list; a
	 * null value stays null rather than becoming an empty list.
	 */
	protected List<String> getValuesSimple(String key) {
        String value = getValue(key);
        if (value == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        result.add(value);
        return result;
    }

    /**
     * A null path raises IllegalArgumentException, and a path that is missing or names a directory
     * raises FileNotFoundException, so only an existing regular file is returned.
     */
    public static File validateFile(String xmlFilepath) throws FileNotFoundException {
        if (xmlFilepath == null) {
            throw new IllegalArgumentException("No path specified in the parameters to load. Please specify paramter  'filepath'");
        }
        File file = new File(xmlFilepath);
        if (!file.isFile()) {
            throw new FileNotFoundException("File at path '" + xmlFilepath + "' does not exist or is a directory. Please specify paramter  'filepath'");
        }
        return file;
    }

    @Override
    public int hashCode() {
        // Equality and hash use only params and the exact runtime class, so two sources of the
        // same subclass with equal params are equal whatever managers they hold.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DiagnosisParameterSourceImpl other = (DiagnosisParameterSourceImpl) obj;
        if (params == null) {
            if (other.params != null)
                return false;
        } else if (!params.equals(other.params))
            return false;
        return true;
    }

}
