/*
 * Answers configuration lookups by name from the app's Android resources through the KeyValueStore
 * interface. Each lookup resolves a resource id in the app's package. When no resource with that
 * name and type exists, it falls back to false, null or the given default.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class ResourceConfig
    implements KeyValueStore
{

    private final Context context;
    private final String resourcePackage;

    public ResourceConfig(Context context1)
    {
        if(context1 == null)
            throw new NullPointerException("Context cannot be null");
        context = context1;
        // The package comes from the app_name string resource, so getIdentifier searches the same
        // package as the app's own resources.
        resourcePackage = context.getResources().getResourcePackageName(com.dorrarex.kts.R.string.app_name);
    }

    @Override
    public final boolean contains(String s)
    {
        int i = lookupResourceId(s, "bool");
        // True only for an existing bool resource whose text is "true" in any letter case; a
        // missing resource yields false.
        return i != 0 && "true".equalsIgnoreCase(context.getString(i));
    }

    @Override
    public final String getString(String s)
    {
        int i = lookupResourceId(s, "string");
        if(i == 0)
            return null;
        else
            return context.getString(i);
    }

    @Override
    public final int getIntOrDefault(String s, int i)
    {
        int j = lookupResourceId(s, "integer");
        if(j != 0)
            try
            {
                // On a parse failure the warning is logged and the caller's default is returned
                // unchanged.
                i = Integer.parseInt(context.getString(j));
            }
            catch(NumberFormatException numberformatexception)
            {
                Log.w("EasyTracker", (new StringBuilder("NumberFormatException parsing ")).append(context.getString(j)).toString());
            }
        return i;
    }

    private int lookupResourceId(String s, String s1)
    {
        if(context == null)
            return 0;
        else
            return context.getResources().getIdentifier(s, s1, resourcePackage);
    }
}
