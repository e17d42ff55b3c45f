package unnamed;

import ae.com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import ae.com.sun.xml.bind.v2.model.annotation.XmlSchemaMine;
import ae.javax.xml.bind.JAXBContext;

import com.dorrarex.componenets.ipm.xml.IpmContentCustomization;

import java.io.File;

public final class IpmContentCustomizationReader
{

    /**
     * Returns null on any read or parse failure after printing the stack trace, so callers must
     * check for null.
     */
    public static IpmContentCustomization readCustomization(File file)
    {
        IpmContentCustomization customization;
        try
        {
            // Registers the package annotation before the context is built so that it applies
            // while unmarshalling.
            RuntimeInlineAnnotationReader.cachePackageAnnotation(IpmContentCustomization.class.getPackage(), new XmlSchemaMine(""));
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
