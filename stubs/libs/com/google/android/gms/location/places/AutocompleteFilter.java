// Stand-in for Google Places' AutocompleteFilter (no registry serves play-services-places). Google's place picker is not
// here, so the filter has nothing to narrow: it is accepted and goes no further.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_CITIES = 5;

    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
