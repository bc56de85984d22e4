/*
 * Checks the hot update module through the bridge, as the app registers it, against UpdateServer.
 * The server publishes a base bundle zip, the target zip, a bsdiff patch between them, an APK and
 * three versions. A check answers by promise, but patching goes on afterwards and ends with a
 * report posted to the server's addUpdateResult, so tests wait for that report before looking at
 * files or versions. Update state lives in static config, shared preferences and directories that
 * outlive a test, and freshRelease wipes all of them and builds new files and a new server. The
 * app's ReactNativeHost shows which bundle the next start would load: the patched file after
 * success, the built-in asset after a failure.
 */
package com.zalvidex.www.hotupdate;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.xg.navigation.NavigationActivity;
import com.xg.navigation.NavigationApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.bundle.BundlePathConstants;
import app.config.ConfigFacade;
import app.config.ConfigKey;
import app.storage.VersionPreferences;
import app.util.FileUtils;
import app.util.Md5Util;
import io.sigpipe.jbsdiff.Diff;
import reactjvm.JvmBridge;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** XGUpdate (TbbUpdateTool) as NavigationApplication registers it, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {

    /**
     * This is the script inside the published bundle zip. A successful patch leaves exactly this
     * text in the file React Native is given.
     */
    private static final String NEW_JS = "console.log('1.0.1');";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateModule module;
    private UpdateServer server;
    /**
     * base and bundle are zips that differ only in their script, patch turns base into bundle, and
     * apk is a few bytes served as the app download.
     */
    private File base, bundle, patch, apk;

    @Before
    public void setUp() throws Exception {
        // BundlePathConstants keeps the paths of the first test in this JVM: external storage stays there
        ShadowEnvironment.setExternalStorageDirectory(new File(BundlePathConstants.externalApkDir).getParentFile().getParentFile().toPath());
        Application app = RuntimeEnvironment.getApplication();
        // The device gets a fixed ANDROID_ID before the app starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c90a1d3e4f6");
        // This runs before the activity starts, so the app does not pick up config, preferences or
        // bundles left by an earlier test.
        freshRelease();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        // Idling lets the startup work posted by setup finish before the module is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        module = (UpdateModule) JvmBridge.findModule("TbbUpdateTool");
    }

    @After
    public void tearDown() {
        // Tests replace the server, so the field holds the last one, the only one still running.
        if (server != null) server.stop();
    }

    @Test
    public void checkUpdatePatchesBundleThatIsLoadedNext() throws Exception {
        Map<String, Object> answer = checkUpdate();
        assertEquals(true, answer.get("ok"));
        assertEquals(true, answer.get("hasNewApp"));
        assertEquals(false, answer.get("needForceUpdate"));
        assertEquals("1.1.0", answer.get("appVersion"));
        // The APK's MD5 is answered in lower case.
        assertEquals(Md5Util.getFileMd5(apk).toLowerCase(), answer.get("apkMd5"));

        Map<String, String> report = report();
        assertEquals("PATCHSUCCESS", report.get("updateStatus"));
        assertEquals("1.0.1", report.get("jsVersion"));
        // jsBundleFile asks the host, so this is the path a restart would load.
        String loadPath = jsBundleFile();
        assertEquals(NEW_JS, new String(Files.readAllBytes(new File(loadPath).toPath()), StandardCharsets.UTF_8));
        assertEquals("1.0.1", ((ReadableMap) call(module::queryVersionInfo)).getString("jsVersion"));
    }

    @Test
    public void accountIsSentWithUpdateRequestsUntilUnbound() throws Exception {
        // The bound account and phone are sent with later rnversion requests.
        assertEquals("success", call(p -> module.bindAccountInfo(JavaOnlyMap.of("account", "alice", "phone", "13800000000"), p)));
        checkUpdate();
        // This waits for the first round's report before unbinding.
        report();
        assertEquals("alice", server.received("rnversion").get(0).get("appUserID"));
        assertEquals("13800000000", server.received("rnversion").get(0).get("phone"));
        // The process text includes the rnversion URL on the configured host.
        assertTrue(((String) call(module::queryUpdateProcess)).contains(server.getHostUrl() + "rnversion"));

        assertEquals("success", call(module::unBindAccount));
        checkUpdate();
        // After unbinding, the fields are still sent, but as empty strings.
        assertEquals("", server.received("rnversion").get(1).get("appUserID"));
        assertEquals("", server.received("rnversion").get(1).get("phone"));
    }

    @Test
    public void updateNativeHandsCheckedApkToInstaller() throws Exception {
        configure();
        // The MD5 given matches the served file, so the download passes and the installer is
        // opened.
        Map<String, Object> answer = asMap(call(p -> module.updateNative(
                JavaOnlyMap.of("appUrl", server.getHostUrl() + "files/app.apk", "apkMd5", Md5Util.getFileMd5(apk), "needForceUpdate", false), p)));
        assertEquals(true, answer.get("ok"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI with the app's provider authority.
        assertEquals("com.zalvidex.fresh.provider", install.getData().getAuthority());
    }

    @Test
    public void updateNativeWithWrongMd5AnswersAndClosesProgressDialog() throws Exception {
        configure();
        Map<String, Object> answer = asMap(call(p -> module.updateNative(
                JavaOnlyMap.of("appUrl", server.getHostUrl() + "files/app.apk", "apkMd5", "0123", "needForceUpdate", false), p)));
        assertEquals(false, answer.get("ok"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog may close after the promise answers, so the test waits for it rather than
        // checking once.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void badMd5OfBasePatchOrMergedZipStopsUpdate() throws Exception {
        // Calling freshRelease between cases rebuilds the files and server that the previous case
        // overwrote.
        assertUpdateFails(base, "ORIGINZIPFAIL", "下载的原始zip包匹配失败");
        freshRelease();
        assertUpdateFails(patch, "PATCHFAIL", "下载patch文件的MD5值与服务器不相等");
        freshRelease();
        server.stop();
        // a patch whose MD5 is right but that doesn't give the published bundle zip
        diff(base, zip("other.zip", "console.log('other');"), patch);
        // The server is rebuilt after the diff, so it publishes the new patch's MD5 while the
        // bundle MD5 still belongs to bundle.zip.
        server = new UpdateServer(base, bundle, patch, apk, "1.1.0", "1.0.0", "1.0.1");
        // Passing null overwrites nothing, so here the failure comes from the merge.
        assertUpdateFails(null, "PATCHFAIL", "合并后的mergeZipFile文件MD5匹配失败");
    }

    @Test
    public void serverErrorAndInvalidConfigAnswerNotOk() throws Exception {
        // freshRelease removed API_HOST and APP_ID, so a check with no configure call answers not
        // ok.
        Map<String, Object> invalid = asMap(call(module::checkUpdate));
        assertEquals(false, invalid.get("ok"));
        // An empty map, with no appUrl or apkMd5, also answers not ok.
        assertEquals(false, asMap(call(p -> module.updateNative(JavaOnlyMap.of(), p))).get("ok"));

        server.stop();
        server = new UpdateServer(base, bundle, patch, new File(tmp.getRoot(), "missing.apk"), "1.1.0", "1.0.0", "1.0.1");
        Map<String, Object> answer = checkUpdate();
        assertEquals(false, answer.get("ok"));
        // With the APK file missing, the check answers with this network error, and a PATCHFAIL
        // report still arrives.
        assertEquals("网络请求错误", answer.get("errorMsg"));
        assertEquals("PATCHFAIL", report().get("updateStatus"));
    }

    @Test
    public void patchAnsweredWithHttpErrorIsAFailedDownload() throws Exception {
        assertTrue(patch.delete()); // the server now answers 404 for it
        assertUpdateFails(null, "PATCHFAIL", "patch包下载失败");
    }

    @Test
    public void versionsWithTwoDigitPartsCompareAsNumbers() throws Exception {
        // Sets the installed versions before the check: app 1.9.0, bundle 1.0.9.
        ConfigFacade.getConfig().setInitApkVersion("1.9.0").setInitBundleVersion("1.0.9");
        server.stop();
        // As text, "1.10.0" sorts before "1.9.0", but compared part by part 10 > 9, so the app
        // counts as newer. In the same way, 1.0.10 follows 1.0.9.
        server = new UpdateServer(base, bundle, patch, apk, "1.10.0", "1.9.0", "1.0.10");
        Map<String, Object> answer = checkUpdate();
        assertEquals(true, answer.get("hasNewApp"));
        // The second version, 1.9.0, is not above the installed 1.9.0, so there is no forced
        // update. With 1.10.0 below it is above, and needForceUpdate comes back true.
        assertEquals(false, answer.get("needForceUpdate"));
        assertEquals("PATCHSUCCESS", report().get("updateStatus"));
        assertEquals(NEW_JS, new String(Files.readAllBytes(new File(jsBundleFile()).toPath()), StandardCharsets.UTF_8));
        assertEquals("1.0.10", ((ReadableMap) call(module::queryVersionInfo)).getString("jsVersion"));

        server.stop();
        server = new UpdateServer(base, bundle, patch, apk, "1.10.0", "1.10.0", "1.0.11");
        assertEquals(true, checkUpdate().get("needForceUpdate"));
    }

    @Test
    public void unzipLeavesNoArchiveOpen() throws Exception {
        FileUtils.unzip(bundle.getPath(), tmp.newFolder().getPath());
        String zip = bundle.getCanonicalPath();
        // Each descriptor open in this process is a link under /proc/self/fd. Canonical paths
        // resolve those links, so a match would mean the zip is still open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(zip, fd.getCanonicalPath());
        }
    }

    private void assertUpdateFails(File tampered, String status, String why) throws Exception {
        // The file is overwritten after the server was built, so the served bytes no longer match
        // the MD5 published for them.
        if (tampered != null) Files.write(tampered.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        // The check itself succeeds, and the failure shows only in the report of the patch that
        // follows.
        assertEquals(true, checkUpdate().get("ok"));
        Map<String, String> report = report();
        assertEquals(status, report.get("updateStatus"));
        assertTrue(report.get("updateMsg"), report.get("updateMsg").contains(why));
        // After any failure, the bundle inside the APK stays the one to load.
        assertEquals("assets://index.android.bundle", jsBundleFile());
    }

    // New files, a new server publishing them, and none of an earlier run's state.
    private void freshRelease() throws Exception {
        if (server != null) server.stop();
        // Config keeps its values in a static map. Removing the host and app ID leaves the module
        // unconfigured until configure() runs.
        Field values = app.config.Config.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(null)).remove(ConfigKey.API_HOST);
        ((Map<?, ?>) values.get(null)).remove(ConfigKey.APP_ID);
        // The version preferences are static too, so clearing them drops versions saved by earlier
        // tests.
        Field prefs = VersionPreferences.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        // Deleting the parent of baseDir removes all downloaded and patched bundles, and the next
        // line removes downloaded APKs.
        FileUtils.deleteRecursively(new File(BundlePathConstants.baseDir).getParentFile());
        FileUtils.deleteRecursively(BundlePathConstants.externalApkDir);

        base = zip("base.zip", "console.log('1.0.0');");
        bundle = zip("bundle.zip", NEW_JS);
        // patch is a bsdiff patch made from the two zips, so applying it to base must give bundle
        // byte for byte.
        patch = diff(base, bundle, new File(tmp.getRoot(), "bundle.patch"));
        apk = new File(tmp.getRoot(), "app.apk");
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        // In order, the three versions are the ones the tests see as the new app version, the
        // version that decides needForceUpdate, and the new JS version.
        server = new UpdateServer(base, bundle, patch, apk, "1.1.0", "1.0.0", "1.0.1");
    }

    // What the Application's ReactNativeHost gives React Native to load on the next start
    private static String jsBundleFile() throws Exception {
        // getJSBundleFile is protected, so it is reached through reflection.
        Method method = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        method.setAccessible(true);
        return (String) method.invoke(NavigationApplication.instance.getReactNativeHost());
    }

    private File zip(String name, String js) throws IOException {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Both zips hold only this one entry, so they differ only in its contents.
            out.putNextEntry(new ZipEntry("bundle/index.android.bundle"));
            out.write(js.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static File diff(File from, File to, File patch) throws Exception {
        try (FileOutputStream out = new FileOutputStream(patch)) {
            Diff.diff(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()), out);
        }
        return patch;
    }

    private void configure() throws Exception {
        // configurationUpdateSDK resolves with this text once it accepts the app ID and host.
        assertEquals("设置成功", call(p -> module.configurationUpdateSDK(JavaOnlyMap.of("appID", "fresh", "hostUrl", server.getHostUrl()), p)));
    }

    private Map<String, Object> checkUpdate() throws Exception {
        // This configures on every call because tests replace the server, and with it the host
        // URL.
        configure();
        return asMap(call(module::checkUpdate));
    }

    private Map<String, String> report() throws Exception {
        // Only the first report is returned, so each server's report is read once.
        await(() -> !server.received("addUpdateResult").isEmpty());
        List<Map<String, String>> reports = server.received("addUpdateResult");
        return reports.get(0);
    }

    private static Object call(Consumer<Promise> method) throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Resolve and reject both queue their first argument, so callers tell them apart by the
        // answer itself, for example ok=false.
        method.accept(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add(args[0])));
        // Waits at most 10 seconds, and a missing answer fails with "no answer" instead of
        // hanging.
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object answer) {
        return ((ReadableMap) answer).toHashMap();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails unless the condition holds within 10000 ms.
        assertTrue(reactjvm.StartHost.idleUntil(condition, 10000));
    }
}
