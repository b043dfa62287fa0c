/*
 * Resolves a device identifier by trying sources in a fixed order: the telephony device id, then
 * the secure Android id, then a UUID in this app's store, then one in the shared store, then one
 * found in another installed app's store, and finally a newly generated UUID. A UUID found in the
 * shared store is copied into the app store, and one found in another app or newly created is
 * saved to both stores, so later calls stop at the app-store check. Any exception during
 * resolution falls back to a fresh UUID that is saved best-effort. getDeviceId is the only
 * non-private entry point, and every helper reads the context field.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.scoreloop.client.android.core.util.Logger;

import java.util.Arrays;
import java.util.List;

class DeviceIdResolver {

    /**
     * Installed packages whose names start with any of these prefixes are skipped when scanning
     * other apps for a stored UUID.
     */
    private static final List<String> ignoredPackagePrefixes = Arrays.asList("com.google", "com.android",
            "com.sec.android");

    final Context context;
    /**
     * Time budget for findSharedUuidInOtherApps; it is checked once before each package, not while
     * a package is being read.
     */
    private final long timeoutMillis = 10000;

    DeviceIdResolver(Context context) {
        this.context = context;
    }

    /**
     * The shared store is written only when this app's manifest requests WRITE_EXTERNAL_STORAGE;
     * the app store is always written, but after the shared store, so an exception from the shared
     * save leaves the app store unwritten.
     */
    private void saveUuidToStores(SharedDeviceUuidStore appStore, SharedDeviceUuidStore sharedStore, SharedDeviceUuid uuid) {
        if (hasWriteExternalStoragePermission()) {
            Logger.debug("saving device if to shared store.");
            sharedStore.save(uuid);
        }

        Logger.debug("saving device if to app store.");
        appStore.save(uuid);
    }

    /**
     * A package with a null versionName counts as ignored before any prefix is checked; otherwise
     * it is ignored when its name starts with one of the listed prefixes.
     */
    private boolean isIgnoredPackage(PackageInfo info) {
        if (info.versionName == null) {
            return true; // skip packages without version
        } else {
            for (String ignored : ignoredPackagePrefixes) {
                if (info.packageName.startsWith(ignored)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Used only when getDeviceId throws; the generated UUID is returned even if saving it fails,
     * in which case the next call can produce a different id.
     */
    private String fallbackDeviceId() {
        SharedDeviceUuid uuid = new SharedDeviceUuid();

        try {
            SharedDeviceUuidStore appStore = new SharedDeviceUuidStore(context);
            SharedDeviceUuidStore sharedStore = new SharedDeviceUuidStore();
            saveUuidToStores(appStore, sharedStore, uuid);
        } catch (Exception ex) {
            // ignore
        }

        return uuid.getUuid();
    }

    /**
     * Looks at the permissions requested in this app's own package info, not at whether they were
     * granted; a NameNotFoundException yields false.
     */
    private boolean hasWriteExternalStoragePermission() {
        boolean hasPermission = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            List<String> permissions = Arrays.asList(packageInfo.requestedPermissions);
            hasPermission = permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE");
        } catch (PackageManager.NameNotFoundException ex) {
            // ignore, hasPermission is false
        }

        return hasPermission;
    }

    /**
     * Opens each non-ignored installed package through a package context and loads the UUID from
     * its store, returning the first one found. Returns null when none is found or the time budget
     * runs out; packages that cannot be resolved are skipped.
     */
    private SharedDeviceUuid findSharedUuidInOtherApps() {
        long start = System.currentTimeMillis();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        int scanned = 0;

        for (PackageInfo info : packages) {
            if (System.currentTimeMillis() - start > timeoutMillis) {
                Logger.debug("timeout while scanning apps for shared device id.");
                return null;
            }

            try {
                String packageName = info.packageName;
                if (isIgnoredPackage(info)) {
                    continue;
                }

                // Counts only packages that passed the filter, for the summary log below.
                scanned++;
                Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                SharedDeviceUuid appUuid = new SharedDeviceUuidStore(packageContext).load();
                if (appUuid != null) {
                    Logger.debug("using shared device id from: " + packageName);
                    return appUuid;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue; // ignore, try next
            }
        }

        Logger.debug(String.format("scanned %s/%s packages for devices id; time=%s", scanned, packages.size(),
                (System.currentTimeMillis() - start)));
        return null;
    }

    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getTelephonyDeviceId() {
        String id = null;

        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable ex) {
            // ignore, id stays null
        }

        return id;
    }

    /**
     * Each step runs only when the previous one produced nothing usable, so a valid telephony id
     * means no store is read or written.
     */
    String getDeviceId() {
        String deviceId = null;

        try {
            deviceId = getTelephonyDeviceId();
            // A null telephony id, or one equal to this fixed value in any letter case, is treated
            // as absent and the Android id is tried next.
            if (deviceId == null || deviceId.equalsIgnoreCase("000000000000000")) {
                deviceId = getAndroidId();
                // A null Android id, or one equal to this fixed value, sends resolution on to the
                // stored UUIDs.
                if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
                    SharedDeviceUuidStore appStore = new SharedDeviceUuidStore(context);
                    SharedDeviceUuid appUuid = appStore.load();
                    if (appUuid != null) {
                        Logger.debug("using app device id.");
                        deviceId = appUuid.getUuid();
                    } else {
                        SharedDeviceUuidStore sharedStore = new SharedDeviceUuidStore();
                        SharedDeviceUuid sharedUuid = sharedStore.load();
                        if (sharedUuid != null) {
                            Logger.debug("read device id from shared store. saving to app store.");
                            // Copying into the app store lets the next call return at the
                            // app-store check without reading the shared store.
                            appStore.save(sharedUuid);
                            deviceId = sharedUuid.getUuid();
                        } else {
                            SharedDeviceUuid uuidFromOtherApp = findSharedUuidInOtherApps();
                            if (uuidFromOtherApp != null) {
                                // Saving the UUID borrowed from another app makes it this app's
                                // own, so the package scan is not repeated.
                                saveUuidToStores(appStore, sharedStore, uuidFromOtherApp);
                                deviceId = uuidFromOtherApp.getUuid();
                            } else {
                                SharedDeviceUuid newUuid = new SharedDeviceUuid();
                                Logger.debug("created new shared device uuid=" + newUuid);
                                saveUuidToStores(appStore, sharedStore, newUuid);
                                deviceId = newUuid.getUuid();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception above discards whatever was found so far and returns a newly generated
            // UUID instead.
            deviceId = fallbackDeviceId();
        }

        return deviceId;
    }

}
