package unnamed;

/**
 * Marker for tab content containers (ViewPagers) whose pages keep their state through a
 * FragmentStatePagerAdapter (TabHostFragment.StateTabAdapter).
 */
public interface StaticTabView {
}
