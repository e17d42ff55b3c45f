/*
 * Stores content data in two files in the app's private "ipm" directory using Java object
 * serialization. getCollection and addAll read and replace a list of ContentReference objects in
 * the news file, and getMap and setMap read and replace a SortedMap in the queue file. Each write
 * deletes the old file first, so null or empty input leaves no file, and the matching read then
 * returns null rather than an empty value. Reads also return null when a stream or class-lookup
 * exception is caught. addReference touches no file; it fills a reference's fields from the
 * meta.xml file in its content directory.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.componenets.ipm.xml.IpmContentCustomization;
import com.dorrarex.components.ipm.ContentReference;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;

public final class FileContentStore implements ContentIndex {

    private Context context;

    FileContentStore(Context context) {
        this.context = context;
    }

    @Override
    public final Collection getCollection() {
        File file = StoragePaths.newsFile(context);
        Collection result = null;
        if (file.exists())
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ObjectInput ois = new ObjectInputStream(bis);
                try {
                    // The file holds an int count followed by that many objects, in the order
                    // addAll writes them. For example, three references are stored as the int 3
                    // and then three objects, and this loop reads exactly three back.
                    int count = ois.readInt();
                    ArrayList list = new ArrayList(count);
                    for (int i = 0; i < count; i++) {
                        ContentReference reference = (ContentReference) ois.readObject();
                        list.add(reference);
                    }
                    return list;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    ois.close();
                }
            } catch (IOException e) {
                // This also catches a failure to open the file, so a missing or unreadable file
                // gives null rather than an exception.
                e.printStackTrace();
            }
        return result;
    }

    @Override
    public final void addAll(Collection collection) {
        File file = StoragePaths.newsFile(context);
        // The old file is removed before the empty check, so passing null or an empty collection
        // clears any stored list.
        file.delete();
        if (collection == null || collection.size() == 0) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutput oos = new ObjectOutputStream(bos);
            try {
                // The count comes first so that getCollection knows how many objects to read back.
                oos.writeInt(collection.size());
                for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
                    ContentReference reference = (ContentReference) iterator.next();
                    oos.writeObject(reference);
                }
            } finally {
                // Closing the object stream also flushes and closes the buffered and file streams
                // beneath it. Without this, buffered bytes could stay unwritten.
                oos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * reference must not be null, because getContentPath is called on it before any check.
     */
    @Override
    public final void addReference(ContentReference reference) {
        // Nothing is changed for a reference with a null or empty content path, or whose meta.xml
        // can't be read (a bad archive); otherwise the fields are filled from meta.xml in that
        // directory.
        if (!TextUtils.isEmpty(reference.getContentPath())) {
            File xmlFile = new File(reference.getContentPath(), "meta.xml");
            IpmContentCustomization customization = IpmContentCustomizationReader.readCustomization(xmlFile);
            if (customization == null) {
                return;
            }

            reference.setNews(customization.getNews());
            reference.setGaSettings(customization.getGoogleAnalyticsSettings());
            reference.setWebSurveySettings(customization.getWebSurveySettings());
            reference.setGpSettings(customization.getGooglePlaySettings());
        }
    }

    @Override
    public final SortedMap getMap() {
        File file = StoragePaths.queueFile(context);
        SortedMap result = null;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ObjectInput ois = new ObjectInputStream(bis);
                try {
                    // The whole map is stored as one serialized object, with no count prefix like
                    // the one used for the list.
                    return (SortedMap) ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public final void setMap(SortedMap sortedmap) {
        File file = StoragePaths.queueFile(context);
        // As in addAll, the file is deleted first, so a null or empty map leaves nothing for
        // getMap to read.
        file.delete();
        if (sortedmap == null || sortedmap.size() == 0) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutput oos = new ObjectOutputStream(bos);

            try {
                oos.writeObject(sortedmap);
            } finally {
                oos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
