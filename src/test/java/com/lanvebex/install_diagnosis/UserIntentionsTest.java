/*
 * Checks how ParameterSourceManagerImpl reads UserIntentions XML, whether from a single file, from
 * a folder of UserIntentions files, or from InstallData under the -p install path. It also checks
 * how DiagnosisServiceID maps a file's media name to a service. TestSupport.userIntentions writes
 * each file, putting the media as the last backslash-separated part of mediaName and writing one
 * SetVariable element for each name=value or name=value=item. The service name also decides which
 * checks apply, as the 3DPassport case shows.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.install_diagnosis.specific_tests.HardeningTest;
import com.lanvebex.install_diagnosis.tests.DiagnosisDBCheck;
import com.lanvebex.install_diagnosis.tests.DiagnosisTest3dspace;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user intentions as the program reads them: ParameterSourceManagerImpl.getUserIntentions and
 * DiagnosisServiceID.
 */
class UserIntentionsTest {

    @TempDir
    Path tmp;

    @Test
    void singleFileGivesValuesItemsAndService() throws Exception {
        // The third part of DB_CHOICE becomes the item attribute, and getitemValue returns that
        // item rather than the value 1.
        Path file = TestSupport.userIntentions(tmp.resolve("my_ui.xml"), "UserIntentions", "X3D_CSMA.media",
                "TARGET_PATH=/opt/space/", "DB_CHOICE=1=Oracle");
        IDiagnosisParameterUserIntentions ui = TestSupport.manager("-ui", file.toString()).getUserIntentions();

        assertEquals("/opt/space/", ui.getInstallPath());
        assertEquals("Oracle", ui.getitemValue("DB_CHOICE"));
        // the media map is loaded by this constructor too, when it is the first one used
        DiagnosisServiceID.servicePerMediaNames.clear();
        assertEquals("3DSpace", new DiagnosisServiceID(ui).getServiceName());
        assertEquals("3DSpace", ui.getRealMediaName());
        // TARGET_PATH already ends in '/', and another '/' is added before the OS folder taken
        // from mediaName, which gives the double slash.
        assertEquals("/opt/space//linux_a64", ui.getInstallAndOSPath());
    }

    @Test
    void folderReadsEveryFileOldestFirstEvenWithTheSameTime() throws Exception {
        // File order follows modification time, not name: b gets the oldest time, a the newest,
        // and c the same time as b.
        Path older = TestSupport.userIntentions(tmp.resolve("UserIntentions_b.xml"), "UserIntentions", "X3D_CSMA.media",
                "TARGET_PATH=/old/", "ONLY_B=b");
        Path newer = TestSupport.userIntentions(tmp.resolve("UserIntentions_a.xml"), "UserIntentions", "X3D_PASS.media",
                "TARGET_PATH=/new/", "ONLY_A=a");
        Path same = TestSupport.userIntentions(tmp.resolve("UserIntentions_c.xml"), "UserIntentions", "X3D_PASS.media",
                "ONLY_C=c");
        // other.xml does not start with UserIntentions, so the folder read leaves it out, and
        // OTHER stays null below.
        TestSupport.userIntentions(tmp.resolve("other.xml"), "UserIntentions", "X3D_PASS.media", "OTHER=x");
        older.toFile().setLastModified(1_000_000L);
        newer.toFile().setLastModified(2_000_000L);
        // c has the same time as b but is still read, so a file with a tied time is not dropped.
        same.toFile().setLastModified(1_000_000L);

        IDiagnosisParameterUserIntentions ui = TestSupport.manager("-ui", tmp.toString()).getUserIntentions();

        assertEquals("b", ui.getValue("ONLY_B"));
        assertEquals("c", ui.getValue("ONLY_C"));
        // Later files override earlier ones, so /new/ from a, the newest file, wins over /old/
        // from b.
        assertEquals("/new/", ui.getValue("TARGET_PATH"));
        assertNull(ui.getValue("OTHER"));
        // the oldest file gives the media
        assertEquals("3DSpace", new DiagnosisServiceID(ui).getServiceName());
    }

    @Test
    void installPathGivesItsInstallDataFolder() throws Exception {
        // Only the install path is set, through addGlobalConf as -p would set it, and the manager
        // finds the file in that path's InstallData folder.
        TestSupport.userIntentions(tmp.resolve("InstallData/UserIntentions_x.xml"), "UserIntentions", "X3D_SEAR.media", "TARGET_PATH=/s/");
        ParameterSourceManagerImpl manager = TestSupport.manager();
        manager.addGlobalConf(DiagnosisMain.INSTALL_PATH_ID, tmp.toString());

        IDiagnosisParameterUserIntentions ui = manager.getUserIntentions();

        assertEquals("/s/", ui.getInstallPath());
        assertEquals("3DSearch", new DiagnosisServiceID(ui).getServiceName());
        // For this media, the real media name differs from the service name.
        assertEquals("Federated", ui.getRealMediaName());
    }

    @Test
    void mediaRootAndOtherServices() throws Exception {
        // A root named Media is accepted as well as UserIntentions.
        Path file = TestSupport.userIntentions(tmp.resolve("UserIntentions.xml"), "Media", "X3D_PASS.media", "PASSPORT=p");
        ParameterSourceManagerImpl manager = TestSupport.manager("-ui", file.toString());
        IDiagnosisParameterUserIntentions ui = manager.getUserIntentions();

        assertEquals("p", ui.getValue("PASSPORT"));
        DiagnosisServiceID sid = new DiagnosisServiceID(ui);
        assertEquals("3DPassport", sid.getServiceName());
        // the 3DSpace checks don't apply to another service
        for (IDiagnosisTest check : new IDiagnosisTest[] { new DiagnosisTest3dspace(), new DiagnosisDBCheck(), new HardeningTest() }) {
            check.setServiceID(sid);
            // Each of these three checks refuses a 3DPassport service.
            assertFalse(check.IsValidTest(), check.getName());
        }
        // an unknown media keeps its own name
        Files.writeString(file, "<Media mediaName=\"R2025x\\linux_a64\\3dwidget.media\"/>");
        ParameterSourceManagerImpl other = TestSupport.manager("-ui", file.toString());
        // This media has no entry in the map, so the service name is the media file name as
        // written, while getRealMediaName still gives 3DWidget.
        assertEquals("3dwidget.media", new DiagnosisServiceID(other.getUserIntentions()).getServiceName());
        assertEquals("3DWidget", other.getUserIntentions().getRealMediaName());
        // an unknown root is skipped
        Files.writeString(file, "<Other mediaName=\"x\\y\\X3D_PASS.media\"/>");
        // An unknown root gives no media name.
        assertNull(TestSupport.manager("-ui", file.toString()).getUserIntentions().getMediaName());
        // getValues on a name that is not present returns an empty collection, not null.
        assertTrue(ui.getValues("NONE").isEmpty());
    }
}
