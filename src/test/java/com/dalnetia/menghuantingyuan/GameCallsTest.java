/*
 * Robolectric checks of the calls the game makes on UnityPlayerActivity: install checks and URL
 * schemes, QQ login and group links, saving to the album and sharing, wallpapers, store pages, app
 * and device facts, and the upgrade dialog. Results sent back to the game are read through
 * TestSupport.messagesTo by receiver object and method, and started intents through the shadow of
 * the activity or of the application, depending on which context starts them. Installed apps are
 * faked by registering bare PackageInfo records.
 */
package com.dalnetia.menghuantingyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dalnetia.menghuantingyuan.social.ShareUtil;
import com.priletec.ads.KKApplication;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private UnityPlayerActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The game activity is built directly, without the splash, after TestSupport.reset.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Runs work the activity posted during setup, so it does not spill into the tests.
        shadowOf(Looper.getMainLooper()).idle();
        app = activity.getApplication();
        // Drops intents from setup, so each test sees only what it starts itself.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void install(String packageName) {
        // A bare PackageInfo is enough for getPackageInfo to succeed, which is how
        // ShareUtil.isAppExist looks for an app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private File file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three known bytes, so a saved album entry can be compared byte for byte.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** What the album entry that saving gave holds. */
    private byte[] albumEntry(String entry) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(entry))) {
            return in.readAllBytes();
        }
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        // Robolectric records each insert on the content resolver; the tests count these to see
        // whether a save reached MediaStore.
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    @Test
    public void installChecksAnswerByWhatIsInstalled() {
        // With nothing installed the checks give 0, and openUrlScheme starts nothing for a missing
        // app.
        assertEquals(0, activity.checkDyInstall());
        assertEquals(0, activity.checkQQInstall());
        assertEquals(0, activity.openUrlScheme("com.ss.android.ugc.aweme", "snssdk1128://feed"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.ss.android.ugc.aweme");
        install("com.tencent.mobileqq");
        assertEquals(1, activity.checkDyInstall());
        assertEquals(1, activity.checkQQInstall());
        // Once the target package exists, openUrlScheme returns 1 and starts a view intent for the
        // scheme URL.
        assertEquals(1, activity.openUrlScheme("com.ss.android.ugc.aweme", "snssdk1128://feed"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("snssdk1128://feed", started.getDataString());
    }

    @Test
    public void qqLoginNeedsQqAndASignedInAccount() {
        // Three calls in turn: QQ missing, QQ installed with no signed-in account, then an account
        // whose open id is set as a system property on the Tencent class.
        activity.qqLogin();
        install("com.tencent.mobileqq");
        activity.qqLogin();
        // Idling delivers any results posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty(Tencent.OPEN_ID_PROPERTY, "qq-open-id");
        activity.qqLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects failures -1 then -2 to MainGameLogic.LoginFailed and one success
        // carrying the open id.
        assertEquals(List.of("-1", "-2"), TestSupport.messagesTo("MainGameLogic", "LoginFailed"));
        assertEquals(List.of("qq-open-id"), TestSupport.messagesTo("MainGameLogic", "LoginSucceeded"));
    }

    @Test
    public void joinQqGroupOpensTheLinkOrToasts() {
        activity.joinQQGroup("mqqapi://card/show_pslcard?uin=1");
        shadowOf(Looper.getMainLooper()).idle();
        // The view intent is started from the application context, so it shows on the
        // application's shadow; by default Robolectric starts it with no app to handle it.
        assertEquals("mqqapi://card/show_pslcard?uin=1", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // From here an intent no activity matches throws on start, so joinQQGroup returns false
        // and the not-installed toast is shown.
        shadowOf(app).checkActivities(true);
        activity.joinQQGroup("mqqapi://card/show_pslcard?uin=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装qq或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedImageGoesToTheAlbumAndCanBeShared() throws Exception {
        String path = file("shot.png").getAbsolutePath();
        // A good save sends "0" to Album.OnSaved and makes exactly one insert into the images
        // collection, named after the file.
        activity.saveToAlbum("Album", "OnSaved", activity, path, 0);
        assertEquals(List.of("0"), TestSupport.messagesTo("Album", "OnSaved"));
        assertEquals(1, inserts().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts().get(0).getUri());
        assertEquals("shot.png", inserts().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // mSharePath now maps the game's path to a content URI under the images collection whose
        // bytes match the source file.
        String saved = ShareUtil.mSharePath.get(path);
        assertTrue(saved.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(new byte[]{1, 2, 3}, albumEntry(saved));

        // Saving the same path a second time must add no insert.
        activity.saveToAlbum("Album", "OnSaved", activity, path, 0);
        assertEquals(1, inserts().size());

        activity.startShare(path);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, with the saved URI as its
        // stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A path never saved starts nothing and shows the save-first message ShareUtil.startShare
        // reports with status 1.
        activity.startShare(file("other.png").getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请先保存到相册再分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToAlbumV2NeedsStoragePermissionThenSavesImageOrVideo() throws Exception {
        String image = file("shot.png").getAbsolutePath();
        String video = file("clip.mp4").getAbsolutePath();
        // Without WRITE_EXTERNAL_STORAGE, saveToAlbumV2 saves nothing, sends no message and asks
        // for the permission, as CommonUtils.checkPermission does.
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, image, 0);
        assertTrue(inserts().isEmpty());
        assertTrue(TestSupport.messagesTo("Album", "OnSaved").isEmpty());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After the grant, type 0 saves an image and type 1 a video, each sending "0".
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, image, 0);
        UnityPlayerActivity.saveToAlbumV2("Album", "OnSaved", activity, video, 1);
        assertEquals(List.of("0", "0"), TestSupport.messagesTo("Album", "OnSaved"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts().get(0).getUri());
        // The video goes to the video collection with video/mp4 as its MIME type.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts().get(1).getUri());
        assertEquals("video/mp4", inserts().get(1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void wallpaperIsOfferedThroughTheFileProvider() throws Exception {
        activity.SetWallPaper(file("wall.png").getAbsolutePath());
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps ATTACH_DATA whose data is the FileProvider URI under the app's
        // fileprovider authority, ending in the file's name.
        assertEquals("content://com.dalnetia.menghuantingyuan.fileprovider/files/wall.png", attach.getDataString());
    }

    @Test
    public void storePagesAndStoreCheck() {
        // Not installed: checkStore gives "0" and startShop opens the market details page with no
        // package set, so any store may take it.
        assertEquals("0", activity.checkStore("com.heytap.market"));
        activity.startShop("com.heytap.market");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dalnetia.menghuantingyuan", page.getDataString());
        assertNull(page.getPackage());

        install("com.heytap.market");
        assertEquals("1", activity.checkStore("com.heytap.market"));
        activity.startShop("com.heytap.market");
        // Installed: the same call targets that store's package.
        assertEquals("com.heytap.market", shadowOf(app).getNextStartedActivity().getPackage());

        // startAppShop opens the same page through the application context, while startStoreReview
        // starts it from the activity.
        activity.startAppShop();
        assertEquals("market://details?id=com.dalnetia.menghuantingyuan", shadowOf(app).getNextStartedActivity().getDataString());
        activity.startStoreReview();
        assertEquals("market://details?id=com.dalnetia.menghuantingyuan", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appAndDeviceFacts() throws Exception {
        // The platform name, version name and build type this build is expected to report.
        assertEquals("oppo", activity.PlatformName());
        assertEquals("1.0.4", activity.VersionName());
        assertEquals(1, activity.DebugOrRelease());
        // Setting the DEBUG_MODEL meta-data true turns DebugOrRelease from 1 to 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("DEBUG_MODEL", true);
        assertEquals(0, activity.DebugOrRelease());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // With an Android ID set, the device id comes back as that ID prefixed with AI_.
        assertEquals("AI_a1b2", activity.getIMEIorDeviceID());

        activity.startSettingPage();
        // The settings page is the app's details screen, addressed by a package: URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.dalnetia.menghuantingyuan", settings.getDataString());

        // hasUnityGameDb turns true once gamedb/db_user.dat exists under the external files
        // directory; both the folder and the file must be created for the assert to pass.
        assertFalse(KKApplication.hasUnityGameDb());
        File db = new File(app.getExternalFilesDir(null), "gamedb/db_user.dat");
        assertTrue(db.getParentFile().mkdirs() && db.createNewFile());
        assertTrue(KKApplication.hasUnityGameDb());
    }

    @Test
    public void upgradeDialogOpensTheMarketPage() {
        // The dialog appears after posted work, so the looper is idled before reading it.
        activity.upgradeAppDialog("发现新版本", "请更新");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must open the app's market details page from the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dalnetia.menghuantingyuan", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
