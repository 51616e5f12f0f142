/*
 * Handles a tap on a push notification and then closes itself. It reads a title, an id and an
 * optional JSON-serialized Infotainment from the intent extras, and records a tracking event with
 * the title and id. An optional JSON "clickAction" extra picks the next step by clickType: it
 * opens the campaign detail screen, starts an action on a fixed activity in the host app, or opens
 * a ticketing screen. getExtras() is dereferenced directly, so the launching intent must carry
 * extras.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationExecutionActivity extends AppCompatActivity {

    /**
     * Serves both as the log tag and as the first argument of the tracking call.
     */
    private static final String TAG = "MyNotificationExecutionActivity";

    /**
     * Provides the Gson instance and the clickParams parser; it is set at the start of onCreate,
     * before anything reads it.
     */
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification_execution);

        // This must run before the infotainment extra is parsed, because that parsing uses the
        // Gson held by utils.
        utils = Utils.getInstance().init(this);

        // Missing extras fall back to "Unknown" and 0, so tracking still runs for incomplete
        // intents.
        String title = this.getIntent().getExtras().getString("pc_title", "Unknown");
        int pcId = this.getIntent().getExtras().getInt("pc_id", 0);
        String infotainmentDataString = this.getIntent().getExtras().getString("infotainmentData",
                null);
        // Stays null when no infotainment extra was sent, and then clickType 1 opens nothing.
        Infotainment infotainment = null;
        if( infotainmentDataString != null ) {
            // The JSON is turned into an Infotainment here and serialized again for the detail
            // screen's extra.
            infotainment = utils.getGson().fromJson(infotainmentDataString, Infotainment.class);
        }

        // track
        TrmTracker.getInstance(MyNotificationExecutionActivity.this).track(MyNotificationExecutionActivity.TAG, title, 2, 10, pcId);

        // handle click action
        if (this.getIntent().hasExtra("clickAction")) {
            try {
                // A malformed clickAction string throws JSONException, which is caught below, so
                // the activity still reaches finish().
                final JSONObject clickAction = new JSONObject(this.getIntent().getStringExtra("clickAction"));

                // A missing clickType reads as 0, which only closes this activity.
                final int clickType = clickAction.optInt("clickType", 0);
                switch (clickType) {
                    case 0:
                        this.finish();
                        break;
                    case 1:
                        // open the campaign detail screen
                        if( infotainment != null ) {
                            Intent campaignDetailIntent = new Intent(getApplicationContext(), CampaignDetailActivity.class);
                            campaignDetailIntent.putExtra("infotainmentData", utils.getGson().toJson(infotainment));
                            startActivity(campaignDetailIntent);
                        }
                        break;
                    case 2:
                        // try to open the app's main activity via custom intent action.

                        final String clickParamsAction = utils.getParameterFromDoubleEqualsConfig(clickAction.optString("clickParams", ""), "action");
                        if (clickParamsAction == null || clickParamsAction.equals("")) {
                            break;
                        }

                        Intent intent = new Intent();
                        // This builds an explicit component from the host application id and a
                        // fixed class name. The action is set so that the receiving activity can
                        // branch on it.
                        intent.setClassName(utils.LibBuildConfig().getApplicationId(), "de.talnolor.main.TalnolorApp");
                        intent.setAction(clickParamsAction);

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i(TAG, "handleBannerClick: Activity \"" + clickParamsAction + "\" Not Found: Exception");
                        }
                        break;
                    case 3:
                        // When the resource flag says ticketing is off, the notification just
                        // closes with no screen shown.
                        if (!this.getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                            this.finish();
                            break;
                        }

                        final String clickParamsMobileshop = utils.getParameterFromDoubleEqualsConfig(clickAction.optString("clickParams", ""), "screen");
                        if (clickParamsMobileshop == null || clickParamsMobileshop.equals("")) {
                            break;
                        }

                        Log.i(TAG, "handleNotificationClick: mobile shop \"" + clickParamsMobileshop + "\"");

                        // Maps screen names to TrmTicketing indices: login 0, dashboard 1, info 2,
                        // personal 3, product_list 4, ticket_list 5. For example, clickParams
                        // whose "screen" is "info" leads to showScreen(this, 2).
                        switch (clickParamsMobileshop) {
                            case "login":
                                TrmTicketing.showScreen(this, 0);
                                break;
                            case "dashboard":
                                TrmTicketing.showScreen(this, 1);
                                break;
                            case "info":
                                TrmTicketing.showScreen(this, 2);
                                break;
                            case "personal":
                                TrmTicketing.showScreen(this, 3);
                                break;
                            case "product":
                                // The product id comes from clickAction's own "product" field, not
                                // from clickParams.
                                String productId = clickAction.optString("product", "");
                                if (productId == null || productId.equals("")) {
                                    break;
                                }
                                // Only products that TrmTicketing reports as purchasable are
                                // opened; any other id is logged and skipped.
                                if (TrmTicketing.isPurchaseableProduct(this, productId)) {
                                    TrmTicketing.showProduct(this, productId);
                                } else {
                                    Log.i(MyNotificationExecutionActivity.TAG, "handleBannerClick: no such product: " + productId);
                                    break;
                                }
                                break;
                            case "product_list":
                                TrmTicketing.showScreen(this, 4);
                                break;
                            case "ticket_list":
                                TrmTicketing.showScreen(this, 5);
                                break;
                            case "ticket":
                                // The ticket id comes from clickAction's "ticket" field, and an
                                // empty id opens nothing.
                                String ticketId = clickAction.optString("ticket", "");
                                if (ticketId == null || ticketId.equals("")) {
                                    break;
                                }
                                TrmTicketing.showTicket(this, ticketId);
                                break;
                            // Unknown screen names are ignored silently.
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every path that does not throw reaches this line, so no UI from this activity stays
        // open. Screens started above remain open.
        this.finish();
    }

}
