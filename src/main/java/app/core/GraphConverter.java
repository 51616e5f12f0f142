package app.core;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIGraph;
import de.talnolor.hci.model.HCIGraphNode;
import de.talnolor.hci.model.HCISubGraph;
import de.talnolor.hci.model.HCISubGraphNode;
import de.talnolor.hci.model.HCIView;
import de.talnolor.hci.model.HCIViewNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the received HCICommon-Graphs to our own Floor-Graphs
 *
 */
public final class GraphConverter {
    /**
     * Converts the received HCICommon-Graphs to our own Floor-Graphs
     *
     * @param common    HCI common object
     * @param graphNodes nodes in the graph
     * @return floor graphs
     */
    public static ArrayList convertGraphs(HCICommon common, List graphNodes) {
        // Never null. Without common, an empty list is returned even when graphNodes is not empty.
        ArrayList graphs = new ArrayList();
        if (common != null) {
            // get graph from link
            List hciGraphs = common.getGraphL();
            // add all graphs
            for (HCIGraphNode graphNode : (List<HCIGraphNode>) graphNodes) {
                // graph
                HCIGraph hciGraph    = (HCIGraph) hciGraphs.get(graphNode.getGraphX());
                List     nodes       = graphNode.getSubGraphNodes();
                int      graphIndex  = hciGraph.getIndex();

                // floor container
                ArrayList levels = new ArrayList();
                List  hciLevels  = common.getSubGraphL();
                // add all levels
                for (HCISubGraphNode graphLevelNode : (List<HCISubGraphNode>) nodes) {
                    // level
                    HCISubGraph hciLevel    = (HCISubGraph) hciLevels.get(graphLevelNode.getSubGraphX());
                    List        ti          = graphLevelNode.getViewNodes();
                    int         levelIndex  = hciLevel.getIndex();

                    // floors
                    ArrayList floors    = new ArrayList();
                    List      hciFloors = common.getViewL();
                    // add all views (each one level)
                    for (HCIViewNode level : (List<HCIViewNode>) ti) {
                        // floor
                        HCIView hciFloor = (HCIView) hciFloors.get(level.getViewX());

                        String zeichenSatz = hciFloor.getId();
                        int    index       = hciFloor.getIndex();
                        String name        = hciFloor.getName();
                        String tile        = hciFloor.getTile();

                        // coordinate type: 0 TALNOLOR geo, 1 planar, 2 WGS 84, -1 unknown
                        int crsType;
                        // The type must be non-null, or the switch throws NullPointerException.
                        // Any other constant maps to -1.
                        switch (hciFloor.getType()) {
                            case HAFASGEO: crsType = 0;  break;
                            case PLANAR:   crsType = 1;  break;
                            case WGS_84:   crsType = 2;  break;
                            default:       crsType = -1; break;
                        }
                        // floors - add Floor
                        floors.add(new Floor(zeichenSatz, index, name, tile, crsType, graphIndex, levelIndex));
                    }
                    // levels - add FloorLevel
                    levels.add(new GraphLevel(hciLevel.getId(), hciLevel.getIndex(), hciLevel.getName(), floors, graphIndex));
                }
                // graphs - add FloorGraph
                graphs.add(new FloorGraph(hciGraph.getId(), hciGraph.getIndex(), hciGraph.getName(), levels));

            }
        }
        return graphs;
    }
}
