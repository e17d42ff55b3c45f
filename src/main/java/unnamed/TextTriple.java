/*
 * Three strings fixed at construction and read through static accessors that take the instance, so
 * passing null throws NullPointerException.
 */
package unnamed;

public final class TextTriple {
	private String first;
    private String second;
    private String third;

    public static String getFirst(TextTriple triple) {
        return triple.first;
    }

    public static String getSecond(TextTriple triple) {
        return triple.second;
    }

    public static String getThird(TextTriple triple) {
        return triple.third;
    }

	public TextTriple(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
