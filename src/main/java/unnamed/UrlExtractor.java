package unnamed;

import android.util.Patterns;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Finds the web addresses in a text, such as an SMS body.
 */
public final class UrlExtractor {

	/**
	 * Each address once, in the order of its first appearance; an empty set for a null text.
	 */
	public Set<String> extract(String text) {
		Set<String> urls = new LinkedHashSet<String>();
		if (text != null) {
			Matcher matcher = Patterns.WEB_URL.matcher(text);
			while (matcher.find()) {
				urls.add(matcher.group());
			}
		}
		return urls;
	}
}
