/*
 * Checks two behaviours of ParameterSourceManagerImpl: reading values from the parsed command
 * line, and deciding from an XML element's os attribute whether it applies to the running OS.
 * Managers come from TestSupport.manager, so options are parsed the same way DiagnosisMain parses
 * them.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.xml.IXMLElement;
import com.lanvebex.installinfra.tools.xml.XMLFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterSourceManagerImplTest {

    @Test
    void parameterValuesOfARepeatedOptionAndAFlag() {
        // -u is given once by its short name and once by its long name url_to_check, and both
        // count as the same option, kept in order.
        ParameterSourceManagerImpl manager = TestSupport.manager("-u", "http://a", "-v", "--url_to_check", "http://b");

        assertEquals("http://a", manager.getFirstParamValue("u"));
        assertEquals("http://b", manager.getLastParamValue("u"));
        assertTrue(manager.isExistingParamValue("v"));
        assertTrue(manager.isVerbose());
        // -v is a flag: it is present but carries no value, so getFirstParamValue returns null.
        assertNull(manager.getFirstParamValue("v"));
        assertFalse(manager.isExistingParamValue("n"));
        assertNull(manager.getLastParamValue("n"));
        // the values also reach the global configuration under the long name
        assertEquals(List.of("http://a", "http://b"), manager.getGlobalConf("url_to_check"));
    }

    @Test
    void validateOsLetsPassTheRunningUnknownOrAbsentOs() throws Exception {
        ParameterSourceManagerImpl manager = TestSupport.manager();
        // This is whichever of linux and windows is not the running OS.
        String other = GlobalOs.actualOs == GlobalOs.Windows ? "linux" : "windows";

        assertTrue(manager.validateOs(element("<test os=\"" + GlobalOs.actualOs.name().toLowerCase() + "\"/>")));
        assertFalse(manager.validateOs(element("<test os=\"" + other + "\"/>")));
        // An os name the code does not recognise is let through, and so is an element that has no
        // os attribute.
        assertTrue(manager.validateOs(element("<test os=\"amiga\"/>")));
        assertTrue(manager.validateOs(element("<test/>")));
    }

    private static IXMLElement element(String xml) throws Exception {
        // Parses the string as a whole document and returns its root element, which validateOs
        // then reads.
        return XMLFactory.getXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getRoot();
    }
}
