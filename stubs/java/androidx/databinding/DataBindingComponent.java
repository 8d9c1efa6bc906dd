// Stand-in for the androidx data-binding runtime (not served here): the component type handed to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
