// Stand-in for androidx.viewbinding:viewbinding, whose AAR no registry here serves: the library's one interface.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one layout. */
public interface ViewBinding {
    /** The outermost view of the layout. */
    @NonNull
    View getRoot();
}
