/*
 * Lists the via stops of a connection request as one text joined by dividers, giving each stop's
 * title and, when the VIA_DURATION_ENABLED config flag is set, its stop duration. Any other kind
 * of request yields an empty string.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.StringUtils;

import app.core.ConnectionRequestParams;
import app.core.RequestParams2;

public class ViaDescriptionProvider implements OptionDescriptionProvider {
    public final Context context;
    public final ConnectionRequestParams viaRequest;

    public ViaDescriptionProvider(Context context, RequestParams2 subRequest) {
        this.context = context;
        // Any request that is not a ConnectionRequestParams yields an empty description.
        viaRequest = (subRequest instanceof ConnectionRequestParams) ? (ConnectionRequestParams) subRequest : null;
    }

    @Override
    public String getOptionsDescription() {
        if (viaRequest == null) {
            return "";
        }

        StringBuilder descriptions = new StringBuilder();

        // Every slot up to the configured maximum is checked, not just up to the first empty one,
        // so a gap between vias is skipped and later vias are still listed.
        for (int i = 0; i < MainConfig.instance.getMaxVias(); i++) {
            Location via = viaRequest.getVia(i);

            if (via != null) {
                // The divider goes only between entries, never before the first one.
                if (descriptions.length() > 0) {
                    descriptions.append(context.getString(R.string.haf_options_divider));
                }

                descriptions.append(context.getString(R.string.haf_via_description, SmartLocationKt.asSmart(via).getTitle()));
                int viaDuration = viaRequest.getViaDuration(i);

                // Example: a duration of 0 adds nothing, while 15 appends a space and the
                // haf_via_duration_description text with the formatted minutes. Both the flag and
                // a positive duration are required.
                if (MainConfig.instance.getBoolean("VIA_DURATION_ENABLED", false) && viaDuration > 0) {
                    descriptions.append(" ").append(context.getString(R.string.haf_via_duration_description,
                            StringUtils.formatDurationMinutes(context, viaDuration)));
                }
            }
        }

        return descriptions.toString();
    }
}
