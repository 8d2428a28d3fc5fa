/*
 * Supplies hardening values from a Java properties file named by the group's "path" attribute.
 * loadComplements resolves that path once at load time and fills props. getValue then only looks
 * keys up, giving null for an absent key or when no file was read.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hardening source reading values from a properties file.
 */
public class HardeningSourcePropFile extends HardeningSourceImpl implements IHardeningSource {

    private static final String FILE_PATH = "path";

    protected Properties props = new Properties();
    protected static Log log = LogFactory.getLog(HardeningSourcePropFile.class);

   

    @Override
    public String getGroupType() {

        return "file";
    }

    @Override
    protected void loadComplements(final IXMLElement main) {

        final String original = main.getAttribute(FILE_PATH);
        // Variables in the attribute are replaced through the user intentions before the path is
        // used.
        String path = getManager().getUserIntentions().substituteVariables(original, getManager());
        if (path.isEmpty()) {
            out.println("no path for fileSource : " + main);
            return;
        } else {
            String complete;
            // A path starting with "//" is used as absolute minus its first slash, so
            // "//etc/app.properties" becomes "/etc/app.properties". Any other path is appended to
            // the install-and-OS path.
            if (path.startsWith("//")) {
                complete = path.substring(1);
            } else {
                complete = getManager().getUserIntentions().getInstallAndOSPath() + path;
            }
            final File file = new File(complete);
            // A missing file or a directory leaves props empty and is only logged, so the group
            // still goes on to load its tests.
            if (file != null && file.exists() && !file.isDirectory()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    this.props.load(in);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                log.error("file path for source is wrong or a directory. Please check : path=" + complete + " group=" + this);
                return;
            }

        }

    }

    @Override
    public String getValue(final String key) {

        return this.props.getProperty(key);
    }

    @Override
    public String toString() {

        return "HardeningSourcePropFile [props=" + this.props + "]";
    }

}
