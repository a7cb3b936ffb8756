package com.briterel.aa.entry;

import java.util.List;

/**
 * The "赋能" (enablement) page: banner images and the list of enablement entries.
 */
public class FN {
    private List<String> banner;
    public List<Item> energizes;

    public List<String> getBanner() {
        return banner;
    }

    public static class Item {
        public String imageUrl;
        public String url;
    }
}
