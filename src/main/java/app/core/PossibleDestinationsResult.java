package app.core;

import java.util.List;

/**
 * A result whose entries each lead on to further stops.
 */
public interface PossibleDestinationsResult {
    List<? extends MessageList> getChildren();
}
