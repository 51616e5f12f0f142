/*
 * Builds an HCILocation from a Location, returning null for null input. A location with a remote
 * id is sent only as that id plus its key; otherwise name, mapped type, coordinates and station
 * number are filled in.
 */
package app.core;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationType;

public final class LocationConverter {
    @Nullable
    public static HCILocation toTalnolorLocation(Location location) {
        if (location == null) {
            return null;
        }
        HCILocation hCILocation = new HCILocation();
        // When a remote id exists, name, type, coordinates and extId are left unset.
        if (location.getRemoteId() != null) {
            hCILocation.setLid(location.getRemoteId());
            hCILocation.setEteId(location.createKey());
        } else {
            hCILocation.setName(location.getName());
            // Each listed type code maps to one HCILocationType; for example, 2 becomes A. Any
            // other code, such as 5, falls back to ALL.
            switch (location.getType()) {
                case 1:
                    hCILocation.setType(HCILocationType.S);
                    break;
                case 2:
                    hCILocation.setType(HCILocationType.A);
                    break;
                case 3:
                    hCILocation.setType(HCILocationType.P);
                    break;
                case 4:
                    hCILocation.setType(HCILocationType.C);
                    break;
                case 8:
                    hCILocation.setType(HCILocationType.HL);
                    break;
                case 9:
                    hCILocation.setType(HCILocationType.MCP);
                    break;
                default:
                    hCILocation.setType(HCILocationType.ALL);
                    break;
            }
            if (location.getGeoPoint() != null) {
                HCICoord hCICoord = new HCICoord();
                // X carries longitude and Y latitude, both as integer degrees times one million,
                // as returned by the geo point.
                hCICoord.setX(location.requireGeoPoint().getLongitudeE6());
                hCICoord.setY(location.requireGeoPoint().getLatitudeE6());
                HciMapper.setCoordAccuracy(hCICoord, location.getAccuracyInMeters());
                hCILocation.setCrd(hCICoord);
            }
            // Station number 0 counts as absent, so extId stays unset.
            if (location.getStationNumber() != 0) {
                hCILocation.setExtId(String.valueOf(location.getStationNumber()));
            }
        }
        return hCILocation;
    }
}
