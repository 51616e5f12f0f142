/*
 * Chooses and maintains the on-device offline plan directory. initOfflinePlans copies plans
 * bundled in assets into internal storage when no OFFLINE_PLAN_DIR is configured, then records the
 * usable directory in the shared static planDirectory. runFirstUpdatePhase and
 * runSecondUpdatePhase rotate the current, new and old plan directories using the marker files
 * finish and starttest, and report the outcome as small integer codes. describeOfflineData turns
 * the warnings from buildOfflineWarnings into display text.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.jni.HLibTalnolorKernel;
import de.talnolor.utils.ReflectionUtilsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Vector;

public final class OfflinePlanManager {
    /**
     * Set by initOfflinePlans to the chosen plan directory, or to null when no directory holding a
     * planb or pooldir entry was found.
     */
    public static File planDirectory;

    public static String describeOfflineData(Context context) {
        // A null vector means local-data search is off, which yields an empty string. Otherwise
        // each pair is written as title, colon, newline, text and a blank line.
        Vector vector = OfflinePlanManager.buildOfflineWarnings(context);
        if (vector == null) return "";

        StringBuilder builder = new StringBuilder();
        for (Pair pair : (Vector<Pair>) vector) {
            builder.append((String) pair.first);
            builder.append(":\n");
            builder.append((String) pair.second);
            builder.append("\n\n");
        }

        return builder.toString();
    }

    public static void initOfflinePlans(AppCompatActivity activity) {
        WeakReference weakReference = new WeakReference(activity);
        File planDir = null;
        // Loading the native library, copying assets and setting planDirectory all happen under
        // the class lock, so concurrent calls cannot interleave the copy or the assignment.
        synchronized (OfflinePlanManager.class) {
            System.loadLibrary("talnolor");

            // With no configured directory, the bundled included-plan assets are copied once into
            // internal storage. An existing target directory is taken as already populated and is
            // not copied again.
            if (TextUtils.isEmpty(MainConfig.instance.getString("OFFLINE_PLAN_DIR"))) {
                File fallbackPlanDir = new File(activity.getFilesDir(), "included-plan");

                try {
                    if (!fallbackPlanDir.exists()) {
                        if (!fallbackPlanDir.mkdirs()) {
                            throw new IllegalStateException("Could not create plan data directory");
                        }

                        copyAssetPlans(activity, "included-plan", fallbackPlanDir);
                    }
                } catch (IOException exception) {
                    Log.e("TalnolorKernel", "copyPlansFromAssets: " + Log.getStackTraceString(exception));
                }
            }

            // A configured directory is resolved under external files storage, and the fallback is
            // the internal included-plan copy.
            if (!TextUtils.isEmpty(MainConfig.instance.getString("OFFLINE_PLAN_DIR"))) {
                planDir = OfflinePlanManager.resolvePlanDir(activity, "OFFLINE_PLAN_DIR");
            } else {
                planDir = new File(activity.getFilesDir(), "included-plan");
            }

            boolean needUpdate = planDir != null && planDir.isDirectory();
            // A directory counts as usable only when it is a directory that contains a planb or
            // pooldir entry. Anything else leaves planDirectory null.
            if (!(needUpdate && (new File(planDir, "planb").exists() || new File(planDir, "pooldir").exists()))) {
                planDir = null;
            }
            OfflinePlanManager.planDirectory = planDir;

            if (planDir != null && planDir.exists()) {
                OfflinePlanManager.planDirectory.getAbsolutePath();

                HLibTalnolorKernel.load();
                throw null;
            }
        }
    }

    /**
     * Treats the configured value as a path relative to the app's external files directory, and
     * returns null when the key has no value.
     */
    public static File resolvePlanDir(AppCompatActivity activity, String key) {
        String path = MainConfig.instance.getString(key);
        if (path != null) {
            return new File(activity.getExternalFilesDir(null), path);
        }
        return null;
    }

    /**
     * Recursively mirrors an asset folder into destinationDir. An asset path whose listing is null
     * or empty is treated as a file and streamed across. One with children is created as a
     * directory and recursed into. Destination entries must not exist yet, because createNewFile
     * or mkdirs returning false aborts the copy with IllegalStateException.
     */
    public static void copyAssetPlans(AppCompatActivity activity, String assetDir, File destinationDir) throws IOException {
        AssetManager manager = activity.getAssets();
        String[] assetList = manager.list(assetDir);
        if (assetList == null) {
            throw new IllegalStateException("TALNOLOR files not found in assets.");
        }

        for (String name : assetList) {
            // Builds assetDir, separator and name, so the first level gives paths such as
            // included-plan/planb.
            String assetPath = StringBuilders.concat(StringBuilderFactory.createBuilder(assetDir), File.separator, name);
            File destFile = new File(destinationDir, name);
            String[] children = manager.list(assetPath);
            if (children == null || children.length <= 0) {
                if (!destFile.createNewFile()) {
                    throw new IllegalStateException(FileNames.concat("Could not create plan file ", name));
                }

                InputStream inputStream = manager.open(assetPath);
                OutputStream outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[65535];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream, and a zero-byte read also ends the copy
                    // here.
                    if (read <= 0) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } else {
                if (!destFile.mkdirs()) {
                    throw new IllegalStateException(FileNames.concat("Could not create plan data directory ", name));
                }

                copyAssetPlans(activity, assetPath, destFile);
            }
        }
    }

    public static void logLocationPoint(Location location) {
        GeoPoint point = location.requireGeoPoint();
        new Vector<>();
        point.getLongitudeE6();
        point.getLatitudeE6();

        HLibTalnolorKernel.load();
        throw null;
    }

    /**
     * Returns null instead of an empty vector when local-data search is disabled. Otherwise it
     * returns exactly one pair: the offline-data title with a trailing colon, and the plan-missing
     * message.
     */
    public static Vector buildOfflineWarnings(Context context) {
        if (!MainConfig.instance.isSearchUsingLocalData()) {
            return null;
        }

        Vector warnings = new Vector();
        warnings.add(new Pair(context.getString(R.string.haf_core_offline_data) + ":", context.getString(R.string.haf_core_plan_missing)));
        return warnings;
    }

    public static synchronized void openStationInfo(Location location) {
        new Vector<>();
        if (location.getStationNumber() != 0) {
            String.valueOf(location.getStationNumber());
        } else {
            location.getName();
        }

        StationInfoQuery.create();
        throw null;
    }

    /**
     * Returns 0 when a directory key is unset or every step succeeds, and 1 as soon as any delete,
     * rename or marker creation fails, which can leave directories half-rotated. Example: new
     * holds finish, plan exists and old does not, so plan becomes old, new becomes plan and
     * starttest is created. If starttest is still present at the next run, plan is renamed back to
     * new (keeping starttest, so it is not reinstalled) and old becomes plan again.
     */
    public static int runFirstUpdatePhase(AppCompatActivity activity) {
        File planDir = resolvePlanDir(activity, "OFFLINE_PLAN_DIR");
        File newPlanDir = resolvePlanDir(activity, "OFFLINE_PLAN_DIR_NEW");
        File oldPlanDir = resolvePlanDir(activity, "OFFLINE_PLAN_DIR_OLD");
        if (planDir == null || newPlanDir == null || oldPlanDir == null) {
            return 0;
        }

        Log.i("update", "---update first part begin");

        Log.i("update", "checking for problem");
        // starttest in the active directory marks an installed update that was never confirmed, so
        // this block rolls back to the previous plan data.
        if (new File(planDir, "starttest").exists()) {
            Log.i("update", "starttest found");
            Log.i("update", "rollback");
            // If a new directory already exists, the failed plan data is deleted rather than
            // moved, because the rename target is taken.
            if (newPlanDir.exists()) {
                Log.i("update", newPlanDir + " exists, delete plandata dir " + planDir);
                if (!deleteRecursively(planDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            } else {
                Log.i("update", "move " + planDir + " to " + newPlanDir);
                if (!planDir.renameTo(newPlanDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }

            Log.i("update", "check for old plandata");
            if (oldPlanDir.exists()) {
                Log.i("update", "move " + oldPlanDir + " to " + planDir);
                if (!oldPlanDir.renameTo(planDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }
        }

        Log.i("update", "checking for updates");
        // An update is installed only when its download is marked finish and it has not already
        // been tried, meaning it has no starttest.
        if (new File(newPlanDir, "finish").exists() && !new File(newPlanDir, "starttest").exists()) {
            Log.i("update", "new update found");
            Log.i("update", "install update");
            if (oldPlanDir.exists()) {
                Log.i("update", "old dir found, delete");
                if (!deleteRecursively(oldPlanDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }

            if (planDir.exists()) {
                Log.i("update", "move " + planDir + " to " + oldPlanDir);
                if (!planDir.renameTo(oldPlanDir)) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            }

            Log.i("update", "move " + newPlanDir + " to " + planDir);
            if (!newPlanDir.renameTo(planDir)) {
                Log.i("update", "fail!!!!!");
                return 1;
            }

            try {
                Log.i("update", "createfile starttest");
                // The marker is created after the swap so that the next first phase can detect an
                // unconfirmed install. createNewFile returning false, meaning the file already
                // exists, also counts as a failure.
                if (!new File(planDir, "starttest").createNewFile()) {
                    Log.i("update", "fail!!!!!");
                    return 1;
                }
            } catch (Exception exception) {
                Log.i("update", StringBuilderFactory.createBuilder("Exception ").append(exception.getMessage()).toString());
                return 1;
            }
        }

        Log.i("update", "---update first part end");
        return 0;
    }

    /**
     * Returns 0 when a directory key is unset or nothing is pending, 2 when the active plan still
     * carries starttest, and 3 when the updater activity class is on the classpath.
     */
    public static int runSecondUpdatePhase(AppCompatActivity activity) {
        File planDir = resolvePlanDir(activity, "OFFLINE_PLAN_DIR");
        File oldPlanDir = resolvePlanDir(activity, "OFFLINE_PLAN_DIR_OLD");
        if (planDir == null || oldPlanDir == null) {
            return 0;
        }

        Log.i("update", "---update second part begin");

        Log.i("update", "checking for starttest");
        if (new File(planDir, "starttest").exists()) {
            Log.i("update", "starttest found");
            Log.i("update", "talnolor not initialized, trigger restart");
            return 2;
        }

        Log.i("update", "talnolor not initialized");
        if (ReflectionUtilsKt.classExists("de.talnolor.updater.MainActivity")) {
            return 3;
        }
        return 0;
    }

    /**
     * Deletes depth-first and stops at the first child that fails, which can leave a partly
     * deleted tree. A null child listing skips the recursion, so the final delete of a non-empty
     * directory returns false. A missing file also returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String str : children) {
                    if (!OfflinePlanManager.deleteRecursively(new File(file, str))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }
}
