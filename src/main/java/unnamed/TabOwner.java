package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A fragment inside a tab tree that can hand out the tree's root fragment.
 */
public interface TabOwner {

    Fragment getRoot();
}
