package unnamed;

/**
 * A page or host whose list depends on query parameters (sort type, keyword). The host hands out
 * the current parameters; a page reloads when they change.
 */
public interface QueryParamsOwner {

    default void onQueryParamsChanged() {
        QueryParamsOwnerDefaults.onQueryParamsChanged(this);
    }

    default Object getQueryParams() {
        return QueryParamsOwnerDefaults.getQueryParams(this);
    }
}
