package lorlador.mobile.dani.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.AppTestBase;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest extends AppTestBase {

    private static View row(ActivityWithFragment settings, int index) {
        return ((ViewGroup) settings.findViewById(R.id.container)).getChildAt(index);
    }

    private static String toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text);
    }

    /** The update dialog on screen, if any. */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.confirm) != null)
                return d;
        return null;
    }

    /** The installer intent the screen started, if any (other started screens are passed over). */
    private static Intent installer(android.app.Activity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction()))
                return i;
        return null;
    }

    @Test
    public void clearCacheDeletesBookFoldersNoOneKeeps() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int me = Authentication.getInstance(app).getCurrentUserId();
        File books = new File(Global.getBooksDirectory(app));
        File mine = new File(books, "5001"), stale = new File(books, "5002"), child = new File(books, "5003");
        for (File d : new File[]{mine, stale, child}) {
            d.mkdirs();
            Files.write(new File(d, "1.wav").toPath(), new byte[1536]);
        }
        OfflineBookController.getInstance(app).addOrUpdate(me, 5001, "{}", "[]");
        OfflineBookController.getInstance(app).addOrUpdate(me + 1000, 5003, "{}", "[]");

        ActivityWithFragment settings = open(ActivityWithFragment.FRAGMENT_PREFERENCES);
        TextView size = row(settings, 0).findViewById(R.id.text);
        waitFor(() -> size.getText().toString().equals("1.5kB"));
        click(row(settings, 0));
        assertFalse(mine.exists());
        assertFalse(stale.exists());
        assertTrue("another family member's book stays", child.exists());
        waitFor(() -> size.getText().toString().equals("0.0B"));
    }

    @Test
    public void updateChecksTheServerDownloadsCheckedApkAndOpensInstaller() throws Exception {
        ActivityWithFragment settings = open(ActivityWithFragment.FRAGMENT_PREFERENCES);
        click(row(settings, 1));
        waitFor(() -> toast(R.string.update_not_needed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, updateDialog());

        System.setProperty("stub.apk.versionCode", "27");
        try {
            click(row(settings, 1));
            waitFor(() -> updateDialog() != null);
            assertEquals(toast(R.string.newVersionFounded), ((TextView) updateDialog().findViewById(R.id.text)).getText().toString());
            click(updateDialog().findViewById(R.id.confirm));
            // the stand-in's file is not signed like the installed app: refused
            waitFor(() -> toast(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
            File apk = new File(settings.getExternalCacheDir(), "store.apk");
            try (ZipFile zip = new ZipFile(apk)) {
                assertEquals("27", new String(zip.getInputStream(zip.getEntry("versionCode.txt")).readAllBytes()));
            }
            assertEquals(null, installer(settings));

            // the host's package manager reads the download as signed like the installed app
            Signature key = new Signature("0a0b0c");
            String pkg = settings.getPackageName();
            shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{key};
            PackageInfo archive = new PackageInfo();
            archive.packageName = pkg;
            archive.signatures = new Signature[]{key};
            shadowOf(settings.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
            click(row(settings, 1));
            waitFor(() -> updateDialog() != null);
            click(updateDialog().findViewById(R.id.confirm));
            Intent[] install = new Intent[1];
            waitFor(() -> install[0] != null || (install[0] = installer(settings)) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("content://" + pkg + ".provider/apk/store.apk", install[0].getData().toString());
        } finally {
            System.clearProperty("stub.apk.versionCode");
        }
    }
}
