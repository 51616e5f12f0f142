/*
 * Holds the SDK's endpoint paths, scan and update timings, permission codes and broadcast names,
 * and builds the per-service base URLs from host names read from string resources.
 * createInstance(Context) builds the shared instance: it decodes both host names through trim,
 * then initValues joins protocol, host and root path into each BASE_URL field. The static fields
 * are shared settings that other code reads and may reassign, while the BASE_URL fields live on
 * the instance. Whichever of createInstance or getInstance runs first decides the instance both
 * later return, so a Context-free getInstance call made first leaves the host names empty.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.siemens.sdk.flow.R;

/**
 * Important constants are declared here.
 * 
 */
public class LibConst
{
  
    /**
     * Static and reassigned by initValues from the device API level, so a value set here is
     * overwritten once the instance is built.
     */
    public static String HOST_PROTOCOL = "https://";
    public static String SERVICE_ROOT = "/flow-ws"; 
    public static String SERVICE_ROOT_CON = "/con-ws";
    public static String SERVICE_ROOT_LOY = "/con-ws";
    public static String SERVICE_ROOT_FNB = "/fnb-ws";
    public static String SERVICE_ROOT_PRT = "/prt-ws";
    public static String SERVICE_ROOT_EVT = "/evt-ws";
    public static String SERVICE_ROOT_CAP = "/cap-ws";
    public static String SERVICE_ROOT_SLO = "/slo-ws";
    public static String SERVICE_ROOT_DEP = "/dep";
    public static String SERVICE_ROOT_GEO = "/geof-ws";
    
    public static final String PREFS_NAME = "MyFlowPrefs";
    static LibConst lc;
    Context ctx;
    
    /**
     * The S_ roots form a second set of paths meant for S_HOST_NAME. Only CON, GEO, PKG and MY
     * carry the /trm prefix, so S_SERVICE_ROOT_CON is "/trm/con/campaigns". They rely on
     * S_SERVICE_ROOT being declared above them, because static initializers run in textual order.
     */
    public static String S_SERVICE_ROOT = "/trm";
    public static String S_SERVICE_ROOT_CON = S_SERVICE_ROOT + "/con/campaigns";
    public static String S_SERVICE_ROOT_FNB = "/con/fnb-ws";
    public static String S_SERVICE_ROOT_PRT = "/con/prt-ws";
    public static String S_SERVICE_ROOT_CAP = "/con/cap-ws";
    public static String S_SERVICE_ROOT_SLO = "/con/slo-ws";
    public static String S_SERVICE_ROOT_EVT = "/con/evt-ws";
    public static String S_SERVICE_ROOT_DEP = "/con/dep";
    public static String S_SERVICE_ROOT_GEO = S_SERVICE_ROOT + "/con/geofence";
    public static String S_SERVICE_ROOT_LOY = "/con/con-ws";
    public static String S_SERVICE_ROOT_PKG = S_SERVICE_ROOT + "/con/package";
    public static String S_SERVICE_ROOT_MY = S_SERVICE_ROOT + "/con/my";

    public static boolean SETTING_USE_CON_GRID = true, SETTING_USE_BIBO = false; //SETTING_USE_CON_GRID => default setting for Campaigns grid tab
    public static float PROX_SENSITIVITY = 12;   //proximity sensitivity for campaign-display

    public static final String BC_UPDATE_CAMPAIGN = "BC_UPDATE_CAMPAIGN";
    public static final String BC_UPDATE_FNB = "BC_UPDATE_FNB";
    

    public static final boolean SIMULATE_POSITION = false;
    /**
     * In the first pattern T and Z are quoted literals, so the Z is matched as text and is not
     * parsed as a zone offset; the second pattern has a space separator and no zone.
     */
    public static final String JSON_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String JSON_DATE_PATTERN_2 = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The product is computed in int before widening
	 * to long, and it fits, as does FNB_LIST_UPDATE_INTERVAL below, since the int maximum is about
	 * 2.1 billion.
	 */
	public static long BEACON_UPDATE_PERIOD = 24 * 60 * 60 * 1000;    //in millis
	public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD = 3951;      //in millis
	public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD = 18952;     //in millis
	public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD_LONG = 3951;      //in millis
	public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD_LONG = 18952;     //in millis
	public static long BEACON_SCAN_PERIOD = 3147;                     //in millis
	public static final int FNB_LIST_UPDATE_INTERVAL = 24 * 60 * 60 * 1000; // in millis

    public static final int PERMISSION_CALL = 1;
    public static final int PERMISSION_CONTACTS = 2;
    public static final int PERMISSION_MEMORY = 3;
    public static final int PERMISSION_POSITION = 4;
	/**
	 * Empty until the Context constructor decodes them from string resources; an instance made by
	 * getInstance keeps them empty.
	 */
	public String HOST_NAME = "";
	public String S_HOST_NAME = "";
    public String BASE_URL = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT;
    public String BASE_URL_CON = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CON;
    public String BASE_URL_FNB = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_FNB;
    public String BASE_URL_PRT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_PRT;
    public String BASE_URL_CAP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CAP;
    public String BASE_URL_SLO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_SLO;
    public String BASE_URL_EVT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_EVT;
    public String BASE_URL_DEP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_DEP;
    public String BASE_URL_GEO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_GEO;
    public String BASE_URL_LOY = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_LOY;
    public String BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
    public String BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;


    /**
     * 30 * 1000 + 234 = 30,234 ms.
     */
    public static final long REBIND_DELAY = 30 * 1000 + 234;
    private static final long RESTART_INTERVAL = 47 * 60 * 1000 + 57 * 1000 + 998;
    private static final long RESTART_DELAY = 10 * 1000;
    private static final long RESTART_RESCHEDULE_DELAY = 5 * 60 * 1000 + 6 * 1000 + 170;

	static final String RES_OK = "<result>OK</result>";
	static final String RES_NOK = "<result>NOK</result>";



    private LibConst(Context c)
    {
        ctx = c;
        // Each resource string must end in a digit. Otherwise Integer.parseInt in trim throws and
        // construction fails.
        HOST_NAME = trim(ctx.getResources().getString(R.string.setting_trm_host_name));
        S_HOST_NAME = trim(ctx.getResources().getString(R.string.setting_trm_s_host_name));
        // Must come after both host assignments, because initValues reads HOST_NAME and
        // S_HOST_NAME to rebuild every BASE_URL field.
        initValues();
    }

	private LibConst()
	{

	}

    /**
     * The Context is used only when no instance exists yet. Later calls ignore c and return the
     * existing instance, even one made by getInstance with no hosts.
     */
    public static LibConst createInstance(Context c)
    {
        if (lc == null)
            lc = new LibConst(c);
        return lc;
    }

	public static LibConst getInstance()
	{
		if (lc == null)
			lc = new LibConst();
		return lc;
	}
    
    /**
     * Replaces the stored Context only; host names and URLs are not recomputed.
     */
    public void setContext(Context context)
    {
        ctx = context;
    }
    


	private void initValues()
	{
		Log.i("LibConst","initValues: INITIALIZING VALUES");

        if (Build.VERSION.SDK_INT<=23)
            LibConst.HOST_PROTOCOL = "http://";
        else
            LibConst.HOST_PROTOCOL = "https://";


		BASE_URL = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT;
        BASE_URL_CON = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CON;
        BASE_URL_FNB = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_FNB;
        BASE_URL_PRT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_PRT;
        BASE_URL_CAP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CAP;
        BASE_URL_SLO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_SLO;
        BASE_URL_EVT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_EVT;
        BASE_URL_DEP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_DEP;
        BASE_URL_GEO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_GEO;
        BASE_URL_LOY = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_LOY;
        // Only BASE_URL_PKG and BASE_URL_MY combine S_HOST_NAME with S_ roots; every other URL
        // here uses HOST_NAME.
        BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
        BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;
	}

    private void initSValues(){
		Log.i("LibConst","initValues: INITIALIZING S VALUES");

        if (Build.VERSION.SDK_INT<=23)
            LibConst.HOST_PROTOCOL = "http://";
        else
            LibConst.HOST_PROTOCOL = "https://";

        BASE_URL = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT;
        BASE_URL_CON = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_CON;
        BASE_URL_FNB = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_FNB;
        BASE_URL_PRT = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PRT;
        BASE_URL_CAP = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_CAP;
        BASE_URL_SLO = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_SLO;
        BASE_URL_EVT = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_EVT;
        BASE_URL_DEP = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_DEP;
        BASE_URL_GEO = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_GEO;
        BASE_URL_LOY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_LOY;
        BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
        BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;
    }

	// The last character gives the number of stripped '=' padding chars; the rest is Base64-encoded twice.
	private String trim(String s)
	{
		// For example, for a string ending in "2", i is 2, the last character is dropped and "=="
		// is appended before decoding. A non-digit last character makes parseInt throw.
		int i = Integer.parseInt(s.substring(s.length() - 1));
		String ns = s.substring(0, s.length() - 1);
		for (int j=0; j<i; j++)
		{
			ns = ns + "=";
		}
		// The outer decode's bytes are turned into a String in the platform charset, and that
		// String is decoded again; the second result is returned.
		String r = new String(Base64.decode(new String(Base64.decode(ns, Base64.DEFAULT)), Base64.DEFAULT));
		return r;

	}
}
