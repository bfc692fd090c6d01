// Stand-in for the data-binding component interface that the data-binding compiler generates in each app (no
// binding adapters are declared here, so it has no members).
package androidx.databinding;

public interface DataBindingComponent {
}
