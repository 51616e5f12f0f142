package app.core;

/**
 * Binds this task to searchRequest as its enclosing instance, so LocationSearchRequest2 must be a
 * SearchProvider subtype.
 */
public final class ConnectionLoader2 extends SearchProvider.SearchTask {
   public final LocationSearchRequest2 searchRequest;

   public ConnectionLoader2(LocationSearchRequest2 searchRequest, int i) {
      searchRequest.super(Suggestions.SuggestionSource.ONLINE, i, true);
      this.searchRequest = searchRequest;
   }

   /**
    * Builds a fresh repository from the request's config on every call; nothing is cached.
    */
   @Override
   public final LocationsRepositoryLoader createRequest(JourneyRequest request) {
      return new LocationsRepositoryLoader(LocationsRepositories.create(this.searchRequest.config), request);
   }
}
