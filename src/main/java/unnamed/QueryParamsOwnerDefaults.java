package unnamed;

/**
 * Default bodies for QueryParamsOwner implementers that have nothing of their own to do.
 */
public final class QueryParamsOwnerDefaults {

    private QueryParamsOwnerDefaults() {
    }

    public static void onQueryParamsChanged(QueryParamsOwner owner) {
    }

    public static Object getQueryParams(QueryParamsOwner owner) {
        return null;
    }
}
