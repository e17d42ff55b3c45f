/*
 * Accepts only names that start with "##". A null suffix array accepts all of those; otherwise a
 * name also needs one of the listed endings.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ExcludeSuffixFilter implements FilenameFilter{
    private final String[] suffixes;

    public ExcludeSuffixFilter(String[] suffixes){
        this.suffixes = suffixes;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // With suffixes {".tmp"}, "##a.tmp" passes while "##a.log" and "a.tmp" fail; an empty
        // array rejects every name.
        if(name.startsWith("##")){
            if(suffixes != null){
                for (String suffix : suffixes) {
                    if (name.endsWith(suffix)) return true;
                }
            }else
                return true;
        }
        return false;
    }
}
