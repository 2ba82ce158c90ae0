package com.norrenia.sufisahb.fullhdvideoplayer.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.norrenia.sufisahb.fullhdvideoplayer.service.FloatService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the phone around the app: storage with the media store, the user who allows the
 * permissions, the start of activities, and the host of FloatService, with windows over other apps.
 */
public class Phone {

    private static FloatService service;
    private static int startId;

    /** Makes "0", holding a copy of videos or a link to it, the external storage; returns it. */
    public static File start(Path videos, boolean copy) throws IOException {
        Path root = Files.createTempDirectory("storage").resolve("0");
        if (copy) {
            try (Stream<Path> paths = Files.walk(videos)) {
                for (Path path : paths.collect(Collectors.toList()))
                    Files.copy(path, root.resolve(videos.relativize(path).toString()));
            }
        } else {
            Files.createSymbolicLink(root, videos.toAbsolutePath());
        }
        ShadowEnvironment.setExternalStorageDirectory(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        service = Robolectric.buildService(FloatService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class), service.onBind(null));
        ShadowSettings.setCanDrawOverlays(true);
        return root.toFile();
    }

    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens the activity that the app started last and lets it settle. */
    public static Activity open() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<?> activity = ReflectionHelpers.loadClass(Phone.class.getClassLoader(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Hands FloatService the starts asked for since the last call, then a stop. */
    public static void deliver() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent start; (start = app.getNextStartedService()) != null; )
            service.onStartCommand(start, 0, ++startId);
        if (app.getNextStoppedService() != null | shadowOf(service).isStoppedBySelf()) {
            ReflectionHelpers.setField(shadowOf(service), "selfStopped", false);
            service.onDestroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
