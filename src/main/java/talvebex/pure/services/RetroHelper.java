/*
 * Every call builds a new RestAdapter; nothing is kept between calls.
 */
package talvebex.pure.services;

import retrofit.RestAdapter;

/**
 * Builds the Retrofit adapter for the portal. The endpoint is Globalconstants.url followed by URL,
 * read on every call, so a changed Globalconstants.url takes effect on the next request.
 */
public class RetroHelper {

    public static RestAdapter getAdapter(String URL, String Tag) {
        return new RestAdapter.Builder().setEndpoint(Globalconstants.url + URL).build();
    }
}
