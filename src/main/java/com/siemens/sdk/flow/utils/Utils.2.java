package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import org.altbeacon.beacon.BeaconManager;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static Utils u;

    private static final String TAG;

    private Trm.LibBuildConfig lbc;

    Activity currentActivity;
    Activity app;
    SharedPreferences prefs, bp;
    Context ctx;

    Vibrator vibrator;

    /* in-app data (not written to sharedPrefs) */
    Campaign c;
    List<Dish> dl;
    Store s;
    Map<String, String> tempNvp = new HashMap<String, String>();

    Store store;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    Infotainment infotainment = null;

    public String readFileFromInternalStorage(String name) {
        String newLine = System.getProperty("line.separator");
        StringBuffer strContent = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ctx.openFileInput(name)));
            String line;
            while ((line = br.readLine()) != null)
                strContent.append(line + newLine);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the file is missing or unreadable, the error is printed and whatever was read so far,
        // possibly "", is returned. Every line, including the last, ends with the platform
        // separator.
        return new String(strContent);
    }

    /* device functions */
    public void vibrate(long ms) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates for ms, then pauses for 10,000 ms. A repeat of -1 plays
        // it once.
        long[] pattern = {0, ms, 10000};
        vibrator.vibrate(pattern, -1);
    }
    public void vibrate(long ms, int repeat) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, ms, 10000};
        // repeat is the pattern index to loop from, and -1 means no repeat.
        vibrator.vibrate(pattern, repeat);
    }

    public String hashIt(String in) {
        byte[] raw = new byte[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes every char as exactly one byte, so in.length() equals the byte
            // count. If either exception occurs, raw stays empty and the result is "".
            digest.update(in.getBytes("iso-8859-1"), 0, in.length());
            raw = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(raw);
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The high nibble comes first, then the low nibble. The byte is sign-extended before
            // >>>, and & 15 removes those bits, so a byte of 0xA3 gives "a3" and a 20-byte SHA-1
            // digest gives 40 characters.
            int halfByte = (data[i] >>> 4) & 15;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = data[i] & 15;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static Utils getInstance() {
        synchronized (Utils.class) {
            if (u == null) {
                synchronized (Utils.class) {
                    u = new Utils();
                }
            }
            return u;
        }
    }

    public Utils init(Activity app) {
        Log.i(TAG, "init");
        this.app = app;
        this.currentActivity = app;
        this.ctx = app.getApplicationContext();
        // ctx must be assigned first, because getPrefs leaves prefs null while ctx is null.
        this.prefs = this.getPrefs();
        bp = PreferenceManager.getDefaultSharedPreferences(app.getBaseContext());

        LibConst.createInstance(ctx);

        lbc = new Utils.LibBuildConfig(ctx);
        // This returns the shared instance, not necessarily this object.
        return u;
    }

    public Utils init(Context ctx) {
        // A null argument keeps the previously set context.
        if(ctx !=null)
        this.ctx = ctx;

        LibConst.createInstance(ctx);
        
        lbc = new Utils.LibBuildConfig(this.ctx);

        prefs = this.getPrefs();
        
        Log.e(TAG, "TRM Client application Id -> " + LibBuildConfig().getApplicationId());
        Log.e(TAG, "TRM Client application version name -> " + LibBuildConfig().getVersionName());
        Log.e(TAG, "TRM Client application version code -> " + LibBuildConfig().getVersionCode());
        Log.e(TAG, "TRM Client build type -> " + LibBuildConfig().getBuildType());
        return u;
    }


    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public String getMac() {
        // The address is read from Wi-Fi only while the stored value is empty.
        if (prefs.getString("mac", "").equals("")) {
            WifiManager wifiMan = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddr = wifiInf.getMacAddress();
            prefs.edit().putString("mac", macAddr).apply();
        }
        return prefs.getString("mac", "");
    }

    public String getBtMac() {
        // When there is no adapter, nothing is cached, so the lookup is retried on the next call.
        if (prefs.getString("btmac", "").equals("")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                // Device does not support Bluetooth
                Log.d(TAG, "device does not support bluetooth");
                return "";
            }
            String btC = bluetoothAdapter.getAddress();
            prefs.edit().putString("btmac", btC).apply();
        }

        return prefs.getString("btmac", "");
    }


    public String getRandomUserId() {
        if (prefs == null)
            prefs = getPrefs();

        // When the resource flag is set and an external id is stored, that id overwrites ruuid on
        // every call. Otherwise a random UUID is created once and kept. Only null counts as
        // missing here, so a stored "" is returned as is.
        if(ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) !=null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }

        if (prefs.getString("ruuid", null) == null) {
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();

        }
        return prefs.getString("ruuid", "");
    }

    public String getRandomUserId2() {
        // On API 23 and above, this uses the stored random id and treats "" as missing. Below
        // that, it returns the Bluetooth address.
        if (Build.VERSION.SDK_INT > 22) {
            if (prefs.getString("ruuid", "").equals("")) {
                String ruuid = UUID.randomUUID().toString();
                prefs.edit().putString("ruuid", ruuid).commit();
            }
            return prefs.getString("ruuid", "");
        } else {
            return getBtMac();
        }
    }

    public String getDeviceSerial() {
        if (prefs.getString("deviceserial", "").equals("")) {
            String serial = "";
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignored) {
            }

            // If the reflective read fails, "" is stored, and because "" counts as missing, the
            // read is retried on the next call.
            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");
    }

    public Activity getActivity() {
        // Falls back to app when no current activity is set.
        return currentActivity ==null?app:currentActivity;
    }

    public static DefaultHttpClient wrapClient(DefaultHttpClient httpClient)
    {
        return (DefaultHttpClient) wrapClient((HttpClient) httpClient);
    }

    /**
     * Any exception, including u not yet created, makes this return null. The returned client
     * shares the connection manager and params of the given one.
     */
    public static HttpClient wrapClient(HttpClient httpClient)
    {
        try {
            // This needs ctx to be set on the shared instance by init.
            ProviderInstaller.installIfNeeded(u.ctx);
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            // default trust managers
            ctx.init(null, null, null);

            ctx.createSSLEngine();
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();

            sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            return new DefaultHttpClient(ccm, httpClient.getParams());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Entries are stored as "k,v|k,v", and their order follows HashMap iteration. value[0] is the
     * key and value[1] the value, so the array needs at least two elements. Writing {3,7} over the
     * default gives "0,0|3,7", possibly in the other order. An existing key is overwritten.
     */
    public void putIntArrayInSp(int[] value, String name) {
        String str = "";
        if (name.equals("")) name = "flipperIndex";
        Map m = readIIMapFromPrefs(name);

        m.put(value[0], value[1]);
        Set<Integer> keys = m.keySet();
        Iterator iterator = keys.iterator();
        for (int i = 0; i < m.size(); i++) {
            int key = (Integer) iterator.next();
            str += key + "," + m.get(key);
            if (iterator.hasNext()) str += "|";
        }

        prefs.edit().putString(name, str).apply();
        saveLastFlipperIndex(value);
    }

    private void saveLastFlipperIndex(int[] value) {
        String str = value[0] + "," + value[1];
        prefs.edit().putString("lastFlipperIndex", str).apply();
        Log.i(TAG, "save last index: " + value[0]  + "," + value[1]);
    }

    public int[] getLastFlipperIndex() {
        // If nothing is stored, this returns {0,0}.
        String x = prefs.getString("lastFlipperIndex", "0,0");
        int[] r = new int[2];
        r[0] = Integer.parseInt(x.split(",")[0]);
        r[1] = Integer.parseInt(x.split(",")[1]);
        Log.i(TAG, "get last index: " + r[0]  + "," + r[1]);
        return r;
    }

    public int getIntValueFromSp(int key, String prefName) {
        if (prefName.equals(""))
            prefName = "flipperIndex";
        Map m = readIIMapFromPrefs(prefName);
        // Unboxing throws NullPointerException when the key is not in the map.
        return (Integer) m.get(key);

    }

    /**
     * A missing preference parses as "0,0", giving {0=0}. An entry without a comma throws
     * ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and when a
     * key repeats, the later entry wins.
     */
    public Map<Integer, Integer> readIIMapFromPrefs(String prefName) {
        if (prefName.equals(""))
            prefName = "flipperIndex";
        String x = prefs.getString(prefName, "0,0");
        Map<Integer, Integer> fi = new HashMap<>();
        String[] y = x.split("\\|");
        for (int i = 0; i < y.length; i++) {
            String k = y[i].split(",")[0];
            String v = y[i].split(",")[1];
            fi.put(Integer.parseInt(k), Integer.parseInt(v));
        }
        return fi;
    }

    /**
     * A missing preference gives {"0"=false}. Only "true", ignoring case, parses as true.
     */
    public Map<String, Boolean> readSBMapFromPrefs(String prefName) {
        if (prefName.equals(""))
            prefName = "ehm";
        String x = prefs.getString(prefName, "0,0");
        Map<String, Boolean> fi = new HashMap<>();
        String[] y = x.split("\\|");
        for (int i = 0; i < y.length; i++)
            fi.put(y[i].split(",")[0], Boolean.parseBoolean(y[i].split(",")[1]));

        return fi;
    }

    public void setTempNvp(String k, String v) {
        // This fixed sentinel value removes the key instead of storing it. A null v throws
        // NullPointerException.
        if(v.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we"))
            tempNvp.remove(k);
        else
            tempNvp.put(k,v);
    }

    public String getNvp(String k) {
        return tempNvp.get(k);
    }

    public void setCampaign(Campaign c) {
        this.c = c;
    }

    public void setStore(Store s) {
        this.s = s;
    }

    public Store getStore() {
        return s;
    }

    public Store getStoreByRef(int ref) {
        // Returns the first store whose ref matches, or null if none does.
        for (Store s : getStoredStores())
            if (s.getRef() == ref) return s;

        return null;
    }


    /**
     * For example, 16 dp at density 2.0 gives 32.0 px.
     */
    public float dpToPix(int dp) {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    public Campaign getCampaign() {
        return this.c;
    }


    public Infotainment getInfotainment() {
        return infotainment;
    }

    public void setDishes(List<Dish> d) {
        this.dl = d;
    }

    public List<Dish> getDishes() {
        return dl;
    }

    public Infotainment getSustainability() {
        // A new object with fixed content is built on every call.
        Infotainment r = new Infotainment();
        r.setAudioRef("");
        r.setId(0);
        r.setElementType(-1);
        r.setImageRef("http://content.example/image/Trade_Park2.png");
        r.setLanguage("en");
        r.setGroupRef(-1);
        r.setText("Exampleton offers numerous incentives for entities to establish themselves within the community.<br/><br/>The benefits include:<br/>"
                + "- The freedom to operate with 100 percent foreign ownership and no partner in the United Arab Emirates;<br/>"
                + "- The ability to move capital and profits outside the UAE without restrictions;<br/>"
                + "- No import tariffs, corporate taxes or individual taxes;<br/>"
                + "- Zero currency restrictions;<br/>"
                + "- And a strong framework of intellectual property protection.<br/><br/>"
                + "Centrally located at the crossroads of the Middle East and Asian markets, with a strong global logistics and transport network, "
                + "Exampleton also offers businesses a one-stop platform for opening a business. The services include company registration, office leasing"
                + " and fast-track visa processing in a safe and friendly working environment. <br/><br/>At the Exampleton Trade Park, you are connected "
                + "to the world. For more information, visit www.tradepark.example.");
        r.setTitle("Exampleton Trade Park");
        r.setWebRef("www.tradepark.example");
        return r;
    }

    /**
     * This lazily opens "MyFlowPrefs" and stays null until ctx is set.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null)
            if (ctx != null)
                prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);

        return prefs;
    }

    /**
     * ts must be epoch milliseconds as decimal text. Formatting uses the default time zone and
     * locale.
     */
    private String getTimestampToString(String ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return sdf.format(new Date(Long.parseLong(ts)));
    }

    /**
     * The stream is copied in 1024-byte chunks until read returns -1. Any exception silently ends
     * the copy, and both streams stay open for the caller to close.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                // Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;

                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }


    public String getImagePath() {
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages")).getAbsolutePath();

    }

    public String getProviderPath() {
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProviderImages")).getAbsolutePath();
    }


    /**
     * The stored value is "RND<uuid>_<switchMillis>". The id stays the same until the clock passes
     * switchMillis, then a new one is generated and stored. Splitting on "_" works because UUID
     * text contains only hex digits and hyphens.
     */
    public String getRandomUUID() {
        String b = prefs.getString("rndUUID", "");
        String rnd = "";
        if (b.equals("")) {
            rnd = "RND" + UUID.randomUUID().toString();
            prefs.edit().putString("rndUUID", rnd + "_" + getNextUuidSwitchTime()).apply();
        } else {
            Date date = new Date();
            long ts = Long.parseLong(b.split("_")[1]);
            rnd = b.split("_")[0];
            if (date.getTime() > ts) {
                rnd = "RND" + UUID.randomUUID().toString();
                prefs.edit().putString("rndUUID", rnd + "_" + getNextUuidSwitchTime()).apply();
            }
        }
        Log.i(TAG, "random UUID: " + rnd);
        return rnd;
    }

    /**
     * Returns the next 03:00 local time in epoch millis. Seconds and milliseconds of the current
     * time are kept, because only hours and minutes are set. From 03:00 onward, 86,400,000 ms are
     * added; for example, at 14:25:10 it returns tomorrow 03:00:10.
     */
    private long getNextUuidSwitchTime() {
        Date date = new Date();
        date.setHours(3);
        date.setMinutes(0);

        if (new Date().getHours() >= 3) {
            long ts = date.getTime();
            ts += 86400 * 1000;
            return (new Date(ts)).getTime();
        }
        return (new Date(date.getTime())).getTime();
    }


    /**
     * The "empty" default tells an absent key apart from stored content. If parsing fails, the
     * stored value is removed and null is returned.
     */
    public List<BeaconActivityResult> getCurrentBar() {
        new BeaconActivityResult();
        if (prefs.getString("currentBar", "empty").equals("empty"))
            return null;
        List<BeaconActivityResult> currentBar;
        try {
            currentBar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception ex) {
            Log.e(TAG, "currentBar is empty!");
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        currentBar.size();
        return currentBar;

    }

    public BeaconActivityResult getCurrentDepBar() {
        // Preferences are read only while the field is null, and the parsed object is then reused.
        if (currentDepBar == null) {
            if (prefs.getString("currentDepBar", "").equals(""))
                return null;

            currentDepBar = new BeaconActivityResult();
            currentDepBar = u.getGson().fromJson(prefs.getString("currentDepBar", "[]"), BeaconActivityResult.class);
        }
        return currentDepBar;
    }


    /**
     * Passing null clears both the field and the stored copy.
     */
    public void setCurrentDepBar(BeaconActivityResult currentDepBar) {
        if (currentDepBar == null) {
            prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
        } else {
            this.currentDepBar = currentDepBar;
            prefs.edit().putString("currentDepBar", u.getGson().toJson(currentDepBar)).apply();
        }
    }

    public void setCurrentGuideBar(BeaconActivityResult currentGuideBar) {
        if (currentGuideBar == null) {
            prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
        } else {
            this.currentGuideBar = currentGuideBar;
            prefs.edit().putString("currentGuideBar", u.getGson().toJson(currentGuideBar)).commit();
        }
    }


    public BeaconActivityResult getCurrentGuideBar() {
        // Preferences are read only while the field is null, and the parsed object is then reused.
        if (currentGuideBar == null) {
            if (prefs.getString("currentGuideBar", "").equals(""))
                return null;
            else {
                currentGuideBar = new BeaconActivityResult();
                Log.w(TAG, "GUIDE BAR: " + prefs.getString("currentGuideBar", ""));
                currentGuideBar = u.getGson().fromJson(prefs.getString("currentGuideBar", "[]"), BeaconActivityResult.class);
            }
        }
        return currentGuideBar;
    }


    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    public SharedPreferences getBp() {
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    public Utils setBp(SharedPreferences bp) {
        this.bp = bp;
        return u;
    }

    /**
     * If an adapter exists but is disabled, this only enables it and skips the availability check.
     * A null adapter falls through to the BeaconManager check.
     */
    public void verifyBluetooth(final Context ctx) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {

            bluetoothAdapter.enable();
        } else {
            try {
                if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(R.string.trans_bluetooth_not_enabled);
                    builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    if (Build.VERSION.SDK_INT >= 17)
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissing the dialog finishes app and exits the process, so app
                                // must have been set by init(Activity). Below API 17, no listener
                                // is attached and dismissing just closes the dialog.
                                Utils.this.app.finish();
                                System.exit(0);
                            }
                        });
                    builder.show();
                }
            } catch (RuntimeException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_ble_not_available);
                builder.setMessage(R.string.trans_ble_not_available_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                if (Build.VERSION.SDK_INT >= 17)
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Utils.this.app.finish();
                            System.exit(0);
                        }
                    });
                builder.show();
            }

        }
    }
}
