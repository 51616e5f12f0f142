/*
 * Turns home-screen module names into display items: parseModules runs parseModule over each
 * string and keeps only the non-null results, in input order. parseModule searches the 19 type
 * values from EnumOrdinals for one whose ServiceTypeNames name equals the string. It then switches
 * on that type's ordinal to build a TextItem2 holding the type, a string resource for its label
 * and a fixed lowercase key. Unknown names and unmapped ordinals both yield null, so they are
 * dropped from the list.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.Text;

import java.util.ArrayList;
import java.util.List;

public final class HomeModuleFactory {

    /**
     * Input order is kept, and a name that appears twice yields two items; a null list throws
     * NullPointerException when the loop starts.
     */
    public static ArrayList<TextItem2> parseModules(List<String> moduleStrings) {
        ArrayList<TextItem2> modules = new ArrayList<>();
        for (String module : moduleStrings) {
            TextItem2 textItem = parseModule(module);
            if (textItem != null) {
                modules.add(textItem);
            }
        }
        return modules;
    }

    public static TextItem2 parseModule(final String module) {
        // 0 marks "no match", so a type whose value is 0 is handled the same as an unknown name.
        int moduleType = 0;
        for (int type : EnumOrdinals.values(19)) {
            // String.equals is exact and case-sensitive and returns false for a null module, so
            // null input ends in null; the break makes the first matching type win.
            if (ServiceTypeNames.getTypeName(type).equals(module)) {
                moduleType = type;
                break;
            }
        }
        if (moduleType == 0) {
            return null;
        }
        // cases are the zero-based positions of the module type
        switch (EnumOrdinals.ordinal(moduleType)) {
            // Cases are listed out of ordinal order, but each one returns at once, so their order
            // has no effect on the result.
            case 3:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_nearby_departures), "nearbydepartures");
            case 5:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_connectionrequest), "tripplanner");
            case 6:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_plannedconnections), "plannedtrips");
            case 4:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_favorite_connections), "favoriteconnections");
            case 10:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_activeconnection), "activeconnection");
            case 8:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_simple_search), "simplesearch");
            case 7:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_one_field_search), "onefieldsearch");
            case 0:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_takeme), "takemethere");
            case 1:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_map), "map");
            case 17:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_poinearby), "nearbypois");
            case 9:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_ticketlink_list), "ticketlinks");
            case 2:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_customerlink), "customerlink");
            case 11:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_shortcuts), "shortcuts");
            case 13:
            // Ordinals 13 to 16 share one label and the key "rss", so these four types produce
            // items that differ only in their type value.
            case 14:
            case 15:
            case 16:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_rss), "rss");
            case 12:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_rss_tabs), "rsstabs");
            case 18:
                return new TextItem2(moduleType, new Text.FromResource(R.string.haf_home_module_eos_tickets), "tickets");
            // An ordinal with no case produces null, and parseModules then skips it.
            default:
                return null;
        }
    }

}
