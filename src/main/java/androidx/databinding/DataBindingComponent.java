package androidx.databinding;

/**
 * The component type the data-binding runtime passes to bindings (the build tool writes it for an
 * app module). No binding adapter of this app is an instance method, so it declares no getters.
 */
public interface DataBindingComponent {
}
