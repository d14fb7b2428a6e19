/*
 * Wraps the fragment_product layout, whose root view is itself the RecyclerView, so no child
 * lookups are needed. inflate inflates the layout and passes it to bind, which casts the root and
 * stores it twice, as the private root and as the public productRecyclerView.
 */
package belvarel.vitaly.promtests.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import belvarel.vitaly.promtests.R;

public final class FragmentProductBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView productRecyclerView;

    private FragmentProductBinding(@NonNull RecyclerView rootView,
                                   @NonNull RecyclerView productRecyclerView) {
        this.rootView = rootView;
        this.productRecyclerView = productRecyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so a null argument is rejected here explicitly
        // with a NullPointerException naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The casts to RecyclerView throw ClassCastException if the layout's root is another type.
        RecyclerView productRecyclerView = (RecyclerView) rootView;

        // Both arguments are the same object, so getRoot() and productRecyclerView refer to one
        // view.
        return new FragmentProductBinding((RecyclerView) rootView, productRecyclerView);
    }
}
