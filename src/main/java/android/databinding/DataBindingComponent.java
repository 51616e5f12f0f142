package android.databinding;

/**
 * The binding component the data binding compiler generates; the app's bindings use only static
 * binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
