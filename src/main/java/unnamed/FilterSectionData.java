package unnamed;

import com.briterel.aa.entry.ProductFilterTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The product filter menu: one header tag per section (tag groups, then the insurance companies), each holding
 * its choices in {@link ProductFilterTag#tagList}.
 */
public class FilterSectionData {
    public final List<ProductFilterTag> sections = new ArrayList<>();
}
