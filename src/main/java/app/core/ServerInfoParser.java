/*
 * Applies a server info reply to the app's configuration. parseServerInfo checks the single
 * service result for an error first. It then writes server properties, region names, connection
 * group and selection settings, event groups, and map, style template and network map settings
 * into ConfigRepository.INSTANCE. buildConnectionGroups recursively turns the server's connection
 * score group tree into ConnectionGroupConfiguration objects, collecting the request definitions
 * they use in a shared map.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.data.request.connection.groups.RequestConfiguration;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionGroupRequest;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoreGroupSelection;
import de.talnolor.hci.model.HCIConnectionScoreGroupSettings;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIEventGroup;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIPropertyPair;
import de.talnolor.hci.model.HCIRegion;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServerInfoParser {

    /**
     * Anything other than exactly one service result, or one that is not server info, is ignored
     * without error. A reported error throws RequestException3 before any configuration is written.
     */
    public void parseServerInfo(HCIResult result, Context context) throws RequestException3 {
        List<HCIIcon> icons;
        if (result != null && result.getSvcResL().size() == 1) {
            // The frame is cast without a check, so the single entry is expected to be an
            // HCIServiceResultFrame.
            HCIServiceResult serviceResult = ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
            if (serviceResult instanceof HCIServiceResult_ServerInfo) {
                RequestError errorInfo = HciUtils.toResultError(result, ((HCIServiceResultFrame) result.getSvcResL().get(0)).getErr());
                if (errorInfo != null) {
                    throw new RequestException3(errorInfo);
                }
                HCIServiceResult_ServerInfo serverInfo = (HCIServiceResult_ServerInfo) serviceResult;
                // Each property pair is stored under its key, in server order.
                for (HCIPropertyPair entry : serverInfo.getPropL()) {
                    ConfigRepository.INSTANCE.putString(entry.getK(), entry.getV());
                }
                // Clearing first makes this reply's region names replace the whole id-to-name set
                // instead of adding to the previous one.
                ConfigRepository.INSTANCE.clearStringsById();
                for (HCIRegion region : serverInfo.getRegL()) {
                    ConfigRepository.INSTANCE.putStringById(region.getExtId(), region.getName());
                }
                HCIConnectionScoreGroupSettings groups = serverInfo.getConGrpSettings();
                // Group settings are replaced only when the reply has at least one group;
                // otherwise the earlier stored configuration is left as it is.
                if (groups != null && !groups.getConGrpL().isEmpty()) {
                    if (serverInfo.getCommon() != null) {
                        icons = serverInfo.getCommon().getIcoL();
                    } else {
                        icons = null;
                    }
                    ConnectionGroupConfigurations groupConfigurations = new ConnectionGroupConfigurations();
                    // One map is shared by the whole recursive tree, so a request id used by
                    // several groups yields a single RequestConfiguration, built from its first
                    // occurrence.
                    HashMap<String, RequestConfiguration> requests = new HashMap<>();
                    groupConfigurations.setGroups(buildConnectionGroups(serverInfo, groups.getConGrpL(), icons, requests));
                    // The request list follows HashMap iteration order, not the order the server
                    // sent.
                    groupConfigurations.setRequests(new ArrayList<>(requests.values()));
                    List<SelectionGroupConfiguration> filters = new ArrayList<>(groups.getSelectL().size());
                    for (HCIConnectionScoreGroupSelection selection : groups.getSelectL()) {
                        SelectionGroupConfiguration filter = new SelectionGroupConfiguration();
                        // A bit index is set only when the server sends one; otherwise the filter
                        // keeps its default.
                        if (selection.getBitIdx() != null) {
                            filter.setBitIndex(selection.getBitIdx());
                        }
                        filter.setName(selection.getName());
                        // icoX indexes the common icon list, which is null when the reply has no
                        // common section.
                        HCIIcon icon = HciUtils.getItemOrNull(icons, selection.getIcoX());
                        if (icon != null) {
                            filter.setIcon(icon.getRes());
                        }
                        filters.add(filter);
                    }
                    groupConfigurations.setSelections(filters);
                    ConfigRepository.INSTANCE.setConnectionGroupConfigurations(groupConfigurations);
                }
                List<HCIEventGroup> meansGroups = serverInfo.getEventGroupL();
                if (meansGroups != null && !meansGroups.isEmpty()) {
                    EventGroupConfiguration eventConfiguration = new EventGroupConfiguration();
                    List<EventGroup> types = new ArrayList<>(meansGroups.size());
                    for (HCIEventGroup meansGroup : meansGroups) {
                        EventGroup type = new EventGroup();
                        type.setId(meansGroup.getId());
                        type.setName(meansGroup.getName());
                        // The icon name is set only when both the common section and an icon index
                        // exist, and the index reads the common icon list directly.
                        if (!(serverInfo.getCommon() == null || meansGroup.getIcoX() == null)) {
                            type.setIconName(((HCIIcon) serverInfo.getCommon().getIcoL().get(meansGroup.getIcoX().intValue())).getRes());
                        }
                        types.add(type);
                    }
                    eventConfiguration.setGroups(types);
                    ConfigRepository.INSTANCE.saveEventGroupConfig(eventConfiguration, context);
                }
                // These three configurations are saved for every accepted server info reply,
                // whether or not groups or event groups were present.
                ConfigRepository.INSTANCE.saveMapConfig(context, MapConfigFactory.buildMapConfigs(serverInfo));
                ConfigRepository.INSTANCE.getConnectionGroupState().setValue(StyleTemplateMapper.mapStyleTemplates(serverInfo.getCommon(), serverInfo.getContentStyleTplL()));
                ConfigRepository.INSTANCE.saveNetworkMapConfig(context, NetworkMapConverter.toNetworkMapResult(serverInfo.getCommon(), serverInfo.getNetMapGrpL()));
            }
        }
    }

    public static ArrayList<ConnectionGroupConfiguration> buildConnectionGroups(HCIServiceResult_ServerInfo serverInfo, List<HCIConnectionScoreGroup> groups, List<HCIIcon> icons, HashMap<String, RequestConfiguration> requests) {
        // Works depth first: each group's subgroups are built by this same method with the same
        // icons list and requests map. The result keeps the server's group order at every level.
        ArrayList<ConnectionGroupConfiguration> result = new ArrayList<>(groups.size());
        for (HCIConnectionScoreGroup group : groups) {
            ConnectionGroupConfiguration filter = new ConnectionGroupConfiguration();
            filter.setId(group.getGrpid());
            filter.setName(group.getName());
            HCIIcon icon = (HCIIcon) HciUtils.getItemOrNull(icons, group.getIcoX());
            if (icon != null) {
                filter.setIcon(icon.getRes());
            }
            filter.setScrollable(group.getScrollable());
            if (group.getBitmask() != null) {
                filter.setSelectionMask(group.getBitmask());
            }
            // Every request id is recorded on the group, duplicates included, even when its
            // configuration already exists in the shared map.
            List<String> requestIds = new ArrayList<>(group.getRequests().size());
            for (HCIConnectionGroupRequest request : group.getRequests()) {
                if (!requests.containsKey(request.getId())) {
                    RequestConfiguration config = new RequestConfiguration();
                    config.setId(request.getId());
                    config.setAutosend(request.getAutosend());
                    requests.put(request.getId(), config);
                }
                requestIds.add(request.getId());
            }
            filter.setRequestIds(requestIds);
            // The initial sort mode carries only a sort type, while the available modes below also
            // get a name and an icon.
            filter.setInitialSortMode(new ConnectionSortMode(HciMapper.toConnectionSortType(group.getInitScoringType())));
            HCICommon common = serverInfo.getCommon();
            ArrayList sortModes = new ArrayList();
            for (HCIConnectionScoring scoring : group.getConScoringL()) {
                Integer icoX = scoring.getIcoX();
                // The icon is looked up only for an index inside the common icon list. For
                // example, an icoX of 3 with two icons, or a negative icoX, gives a null icon.
                sortModes.add(new ConnectionSortMode(HciMapper.toConnectionSortType(scoring.getType()), scoring.getName(), icoX != null && common != null && icoX >= 0 && icoX < common.getIcoL().size() ? ((HCIIcon) common.getIcoL().get(icoX)).getRes() : null));
            }
            filter.setAvailableSortModes(sortModes);
            filter.setChildren(buildConnectionGroups(serverInfo, group.getSubL(), icons, requests));
            result.add(filter);
        }
        return result;
    }
}
