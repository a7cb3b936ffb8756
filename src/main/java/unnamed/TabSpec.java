/*
 * Describes one node of a tab tree plus the tab's data. A node is either a leaf with the fragment
 * class and arguments to show, or a branch with child specs. It is Parcelable so the tree can be
 * saved in a Bundle. writeToParcel and the Parcel constructor must handle the same four values in
 * the same order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a RootFragment tree: its data (a title String or a Parcelable the tab view is built
 * from) and either the fragment class shown with its arguments, or the tabs of the next layer.
 */
public class TabSpec implements Parcelable {

    private final Object data;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;
    private final ArrayList<TabSpec> children;

    public TabSpec(Object data, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.data = data;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.children = null;
    }

    public TabSpec(Object data, List<TabSpec> children) {
        this.data = data;
        this.fragmentClass = null;
        this.arguments = null;
        // Copied so that later changes to the caller's list don't reach this spec; a null list
        // stays null, as for leaves.
        this.children = children == null ? null : new ArrayList<>(children);
    }

    @SuppressWarnings("unchecked")
    protected TabSpec(Parcel in) {
        ClassLoader loader = TabSpec.class.getClassLoader();
        data = in.readValue(loader);
        String className = in.readString();
        if (className == null) {
            fragmentClass = null;
        } else {
            try {
                // With initialize set to false, the class is loaded without running its static
                // initialisers. An unknown name fails with IllegalArgumentException.
                fragmentClass = (Class<? extends Fragment>) Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Unknown fragment class " + className, e);
            }
        }
        arguments = in.readBundle(loader);
        // Reads back null when the written list was null, so leaves keep null children.
        children = in.createTypedArrayList(CREATOR);
    }

    public Object getData() {
        return data;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public ArrayList<TabSpec> getChildren() {
        // Returns the internal list itself, so changes made by a caller alter this spec.
        return children;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a String or a Parcelable among its supported types; data of any
        // unsupported type makes writing fail.
        dest.writeValue(data);
        dest.writeString(fragmentClass == null ? null : fragmentClass.getName());
        dest.writeBundle(arguments);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabSpec> CREATOR = new Creator<TabSpec>() {
        @Override
        public TabSpec createFromParcel(Parcel in) {
            return new TabSpec(in);
        }

        @Override
        public TabSpec[] newArray(int size) {
            return new TabSpec[size];
        }
    };
}
