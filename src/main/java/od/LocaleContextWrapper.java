/*
 * Builds a context whose resources resolve in one chosen locale, leaving the base context's
 * configuration as it was.
 */
package od;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/** A context whose resources are in the given language. */
public class LocaleContextWrapper extends ContextWrapper {

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        // The configuration is copied first, so the change does not alter the one the base
        // context's resources hold.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // setLocales and LocaleList need API level 24 or higher.
        configuration.setLocales(new LocaleList(locale));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
