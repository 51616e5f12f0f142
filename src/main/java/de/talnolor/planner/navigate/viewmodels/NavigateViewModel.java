/*
 * Takes a connection to navigate and exposes it together with a navigation state mapped from it.
 * submitRequest uses postValue, so it may be called from any thread. The request and the mapped
 * state reach observers later on the main thread, and if several posts arrive before delivery,
 * only the last is kept.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.utils.livedata.NavigationState;

public class NavigateViewModel extends ViewModel {

    final MutableLiveData<Connection> navigationRequest;
    private final LiveData<NavigationState> navigationState;

    public NavigateViewModel() {
        this.navigationRequest = new MutableLiveData<>();
        navigationState = Transformations.map(navigationRequest, new NavigationStateMapper(this));
    }

    public void submitRequest(@NonNull Connection connection) {
        this.navigationRequest.postValue(connection);
    }

    public LiveData<NavigationState> getNavigationState() {
        return navigationState;
    }

    public LiveData<Connection> getNavigationRequest() {
        return navigationRequest;
    }

}
