package unnamed;

/**
 * Checks whether an email, phone and license type match.
 */
public interface PairChecker {
	
	public boolean matches(String email, String phone, int licenseType);

}
