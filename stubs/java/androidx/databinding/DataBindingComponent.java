// Stand-in for the AndroidX data binding runtime (not served): the binding component type. The app
// declares no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
