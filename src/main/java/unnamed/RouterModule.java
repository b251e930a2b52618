/*
 * Base for modules that open pages by url, given the context, the url, a bundle and a request
 * code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A part of the program that opens the pages it knows by url. Modules are registered with {@link UrlRouter}.
 */
public abstract class RouterModule {
    public abstract void route(Context context, String url, Bundle bundle, int requestCode);
}
