package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The number masks of the black and white lists (PhoneNumberFilter.matchesMask). */
public class PhoneNumberFilterTest {
    private final PhoneNumberFilter filter = new PhoneNumberFilter(1);

    @Test
    public void literalMasksMatchOnTheLastSevenDigits() {
        assertTrue(filter.matchesMask("+441234567890", "01234567890"));
        assertTrue(filter.matchesMask("+441234567890", "4567890"));
        assertFalse(filter.matchesMask("+441234567890", "+441234567891"));
        assertTrue(filter.matchesMask("112", "0112"));
        assertFalse(filter.matchesMask("112", "1120"));
        assertTrue(filter.matchesMask("-2", "-2"));
        assertFalse(filter.matchesMask(null, "-2"));
        assertFalse(filter.matchesMask("-2", null));
    }

    @Test
    public void wildcardMasksMatchTheWholeNumber() {
        assertTrue(filter.matchesMask("+7916*", "+79161234567"));
        assertTrue(filter.matchesMask("+7916*", "+7916"));
        assertFalse(filter.matchesMask("+7916*", "+79261234567"));
        assertFalse(filter.matchesMask("+7916*", "8+79161234567"));
        assertTrue(filter.matchesMask("*4567", "+79161234567"));
        assertFalse(filter.matchesMask("*4567", "+791612345678"));
        assertTrue(filter.matchesMask("+7916123456?", "+79161234567"));
        assertFalse(filter.matchesMask("+7916123456?", "+7916123456"));
        assertFalse(filter.matchesMask("+7916123456?", "+791612345678"));
        assertTrue(filter.matchesMask("*", "BANK"));
        assertTrue(filter.matchesMask("*1*3*", "0123"));
        assertFalse(filter.matchesMask("*1*3*", "0321"));
        assertTrue(filter.isWildcard("12?4") && filter.isWildcard("*") && !filter.isWildcard("1234"));
    }
}
