package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Splits a web address into what the URL checker asks for: the scheme as a code, the port and the
 * address without scheme and port. An address without a scheme, as found in a text, is read as
 * http.
 */
public final class UrlParser {
	public static final int SCHEME_HTTP = 0;
	public static final int SCHEME_HTTPS = 1;
	public static final int SCHEME_FTP = 2;
	/**
	 * Any other scheme (file, content, javascript, mailto...): such an address is not checked.
	 */
	public static final int SCHEME_NOT_CHECKED = 5;

	private static final Pattern HIERARCHICAL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);
	private static final Pattern OPAQUE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:[^0-9].*", Pattern.DOTALL);

	private final String url;
	private final int scheme;
	private final int port;
	private final String path;

	public UrlParser(String str) throws URISyntaxException {
		if (str == null) {
			throw new URISyntaxException("null", "no address");
		}
		String s = str.trim();
		if (!HIERARCHICAL.matcher(s).matches()) {
			if (OPAQUE.matcher(s).matches()) {
				URI opaque = new URI(s);
				url = opaque.toString();
				scheme = SCHEME_NOT_CHECKED;
				port = -1;
				path = opaque.getSchemeSpecificPart();
				return;
			}
			s = "http://" + s;
		}
		URI uri = new URI(s);
		if (uri.getHost() == null) {
			throw new URISyntaxException(s, "no host");
		}
		url = uri.toString();
		String name = uri.getScheme().toLowerCase(Locale.US);
		int defaultPort;
		if (name.equals("http")) {
			scheme = SCHEME_HTTP;
			defaultPort = 80;
		} else if (name.equals("https")) {
			scheme = SCHEME_HTTPS;
			defaultPort = 443;
		} else if (name.equals("ftp")) {
			scheme = SCHEME_FTP;
			defaultPort = 21;
		} else {
			scheme = SCHEME_NOT_CHECKED;
			defaultPort = -1;
		}
		port = uri.getPort() != -1 ? uri.getPort() : defaultPort;
		StringBuilder sb = new StringBuilder(uri.getHost().toLowerCase(Locale.US));
		sb.append(uri.getRawPath() != null && uri.getRawPath().length() > 0 ? uri.getRawPath() : "/");
		if (uri.getRawQuery() != null) {
			sb.append('?').append(uri.getRawQuery());
		}
		path = sb.toString();
	}

	/**
	 * Host, path and query, without scheme, port and fragment: "example.com/a/b?c=d".
	 */
	public String getPath() {
		return path;
	}

	/**
	 * One of the SCHEME_* codes.
	 */
	public int getScheme() {
		return scheme;
	}

	/**
	 * The port named in the address, or the scheme's default; -1 when there is none.
	 */
	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return url;
	}
}
