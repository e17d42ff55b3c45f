/*
 * Loads an IpmContentCustomization object from an XML file with JAXB through the static
 * readCustomization method, which builds a new JAXBContext on each call. Any failure, such as a
 * missing file or malformed content, prints the stack trace and returns null, so callers must
 * check for null.
 */
package unnamed;

import javax.xml.bind.JAXBContext;

import com.dorrarex.componenets.ipm.xml.IpmContentCustomization;

import java.io.File;

public final class IpmContentCustomizationReader
{

    public static IpmContentCustomization readCustomization(File file)
    {
        IpmContentCustomization customization;
        try
        {
            // The standard JAXB runtime reads the package's annotations (default namespace "") by itself.
            customization = (IpmContentCustomization)JAXBContext.newInstance(new Class[] {
                IpmContentCustomization.class
            }).createUnmarshaller().unmarshal(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            customization = null;
        }
        return customization;
    }
}
