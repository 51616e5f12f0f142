/*
 * Kotlin-style repository: findMatchingJourneys suspends and delivers a Result with a journey list
 * to its continuation.
 */
package app.core;

import de.talnolor.data.MatchingJourney;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface MatchingJourneyRepository {

	Object findMatchingJourneys(RequestParameters requestParameters, Continuation<? super Result<? extends List<? extends MatchingJourney>>> e);

	RequestFilter<RequestParameters> getRequestFlow();
}
