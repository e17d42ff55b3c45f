package unnamed;

import java.util.Comparator;
import java.util.Locale;

final class CountryNameComparator implements Comparator {
	
	@Override
	public final int compare(Object ob1, Object ob2) {
		// Both arguments must be Locale; anything else throws ClassCastException.
		return this.compareCountryNames((Locale)ob1, (Locale)ob2);
	}

	private static int compareCountryNames(Locale locale1, Locale locale2) {
		String name1 = locale1.getDisplayCountry();
		String name2 = locale2.getDisplayCountry();
		// Plain String order of display names in the default locale, so it is case-sensitive and
		// not collator-aware.
		return name1.compareTo(name2);
	}

}
