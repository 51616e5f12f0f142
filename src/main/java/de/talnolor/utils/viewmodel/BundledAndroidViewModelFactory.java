/*
 * Builds view models by reflection through a public constructor taking (Application, Bundle),
 * handing in the screen's arguments, and falls back to the parent factory otherwise.
 */
package de.talnolor.utils.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates view models through their (Application, Bundle) constructor, handing in the screen's
 * arguments; view models without one get the plain AndroidViewModel treatment.
 */
public class BundledAndroidViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;
    private final Bundle bundle;

    public BundledAndroidViewModelFactory(@NonNull Application application, Bundle bundle) {
        super(application);
        this.application = application;
        // A null bundle becomes an empty one, so a view model never receives null arguments.
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor finds only public constructors with exactly these parameter types.
            return modelClass.getConstructor(Application.class, Bundle.class).newInstance(application, bundle);
        } catch (NoSuchMethodException e) {
            // Without such a constructor, creation falls back to AndroidViewModelFactory's own
            // handling.
            return super.create(modelClass);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // InvocationTargetException wraps what the constructor threw; the cause is kept in the
            // rethrown exception.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
