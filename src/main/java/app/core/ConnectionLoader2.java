/*
 * Runs an online location lookup for typed text and publishes loading state, error text and
 * suggestions through the inherited post methods. performSearch builds a JourneyRequest, gets a
 * loader from createRequest and attaches the callback before starting the load.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;

/**
 * One online location search: the typed name is matched by the configured location service and
 * its locations become the suggestions.
 */
public final class ConnectionLoader2 extends AbstractSearchController.SearchTask {
   public final LocationSearchRequest2 searchRequest;
   /**
    * Passed as the request limit on every search.
    */
   public final int maxResults;

   public ConnectionLoader2(LocationSearchRequest2 searchRequest, int maxResults) {
      // Qualified superclass call: the inner SearchTask instance uses searchRequest as its
      // enclosing instance.
      searchRequest.super();
      this.searchRequest = searchRequest;
      this.maxResults = maxResults;
   }

   public final LocationsRepositoryLoader createRequest(JourneyRequest request) {
      // Each call creates a new loader bound to the provider configured for the search request's
      // context.
      return new LocationsRepositoryLoader(ProviderFactory4.createConfiguredProvider(this.searchRequest.context), request);
   }

   @Override
   public void performSearch(String input, GeoPositioning geoPos) {
      postLoading(true);
      JourneyRequest request = new JourneyRequest();
      // The typed text becomes the name of a location with undefined type.
      request.location = new Location(input, Location.TYP_UNDEFINED);
      request.limit = maxResults;
      LocationsRepositoryLoader loader = createRequest(request);
      loader.addListener(new LocationsCallback() {
         @Override
         public void onLocations(List<Location> result) {
            SearchResults results = new SearchResults();
            for (int i = 0; i < result.size(); i++) {
               // Suggestions keep the service's order, and i records each position; the third
               // location gets index 2.
               results.add(new SuggestionItem(result.get(i), SuggestionItem.SuggestionSource.ONLINE, i));
            }
            postLoading(false);
            // Passing null clears any error left by an earlier search before the new results
            // appear.
            postError(null);
            postResults(results);
         }

         @Override
         public void onError(RequestError error) {
            postLoading(false);
            postError(ErrorMessageFormatter.formatErrorForOutput(searchRequest.context, error));
            // After an error an empty result set replaces the previous suggestions.
            postResults(new SearchResults());
         }

         @Override
         public void onCancel() {
            // Cancelling only ends the loading state and leaves results and error unchanged.
            postLoading(false);
         }

         @Override
         public void onFinished() {
         }
      });
      loader.loadLocations();
   }
}
