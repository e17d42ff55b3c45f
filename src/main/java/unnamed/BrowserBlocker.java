/*
 * Blocks browser page loads whose URL categories share a bit with a configurable mask. The main
 * path is handle, which runs for requests from the HttpServerController this object registers
 * with, and writes a block-page HTTP response in place of the page. When there is no controller,
 * filtering settings are off, or the network is unusable, fallbacks take over. Browser log lines
 * arrive through LogcatMonitor and history changes through this ContentObserver, and a blocked URL
 * is answered by opening a local page in the browser and deleting its history rows. Nothing is
 * blocked until setEnabled(true) runs and a non-zero mask is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.ExclusionList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BrowserBlocker extends ContentObserver implements LogLineMatcher, RequestHandler {
  /**
   * Candidate browser packages: setEnabled picks the first one installed and falls back to the
   * first entry.
   */
  public final static String[] browserPackages = { "com.android.browser", "com.google.android.browser", "com.sony.nfx.app.browser" };

  private static final byte[]
  blockedResponseHeader = "HTTP/1.1 200 OK\nContent-Type: text/html; charset=utf-8\nDate: Wed, 30 Nov 2011 12:38:20 GMT\nConnection: close\n\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\"\"http://www.w3.org/TR/html4/strict.dtd\">\n".getBytes ();

  /**
   * Stub written to blocked.html. It redirects at once, and every 30 ms by script, to
   * permission_denied.html in the same directory, which writeDeniedPage fills.
   */
  private static final byte[]
  blockedPage = (
                         "<html><head><noscript><META HTTP-EQUIV=\"REFRESH\" CONTENT=\"0\";URL=\"permission_denied.html\"></noscript></head><body><script type='text/javascript'>function deny(){window.location.href=\"permission_denied.html\";};window.setInterval('deny()',30);</script></body></html>").getBytes ();

  /**
   * A request counts as coming from a browser only if its User-Agent starts with one of these,
   * while flags has bit 0x2.
   */
  private static final String[]
  userAgentPrefixes = { "Mozilla/", "Opera/", "Dolphin http client/" };
  /**
   * matches ignores log lines that contain neither name.
   */
  private static final String[]
  browserActivities = { "BrowserActivity", "HtcBookmarkUtility" };
  private static final long unknownMask = UrlCategory.UNKNOWN.getMask ();
  private final Context context;
  private final BlockPageProvider blockPageProvider;
  /**
   * Fixed to 2 in the constructor, so isTargetBrowser uses the prefix test and not the Chrome
   * test.
   */
  private final int flags;
  private final FilterSettings settings;
  private final UrlChecker urlChecker;
  private HttpServerController sourceMonitor;
  /**
   * Set by prepareFallback, and matches needs it to pull a URL out of a log line.
   */
  private Pattern urlPattern;
  /**
   * Categories to block; zero turns blocking off in isBlockingActive.
   */
  private long blockedMask;
  private boolean enabled;
  private String browserPackage;
  /**
   * URL of blocked.html that openBlockedPage gives to the browser.
   */
  private String blockedPageUrl;

  /**
   * The server controller starts here, but requests reach handle only after setEnabled(true) adds
   * this object as its listener.
   */
  public BrowserBlocker (Context context, BlockPageProvider blockPageProvider, int sniffers) {
    super (null);
    this.context = context;
    this.blockPageProvider = blockPageProvider;
    this.flags = 2;
    this.settings = FilterSettings.getInstance (context);
    this.urlChecker = new UrlChecker ();
    this.sourceMonitor = new HttpServerController (context);
    this.sourceMonitor.start ();
    if (isFallbackNeeded ()) {
      prepareFallback ();
    }
  }

  private void prepareFallback () {
    // Captures the value after url=, dat= or query= up to end of line, ';' or whitespace; for
    // 'dat=abc;x' group 1 is 'abc'.
    this.urlPattern = Pattern.compile ("(?:url|dat|query)\\s*=\\s*(.*?)(?:$|;|\\s)");
    writeBlockPageFile ();
  }

  public final void setBlockedMask (long paramLong) {
    this.blockedMask = paramLong;
  }

  public final synchronized void setEnabled (boolean enabled) {
    // Repeating the current value does nothing, so listeners and the observer are not added twice.
    if (this.enabled != enabled) {
      this.enabled = enabled;
      if (this.enabled) {
        startWatching ();
        if (isFallbackNeeded ()) {
          if (this.urlPattern == null) {
            prepareFallback ();
          }
          // The loop stops at the first package getPackageInfo finds, and a lookup that throws
          // just moves on to the next.
          this.browserPackage = browserPackages[0];
          for (int i = 0; i < browserPackages.length; i++) {
            try {
              if (this.context.getPackageManager ().getPackageInfo (browserPackages[i], 0) != null) {
                this.browserPackage = browserPackages[i];
                break;
              }
            }
            catch (Exception e) {
            }
          }
          LogcatMonitor.addListener (this);
        }
        // Watches browser history, including descendant URIs, for the onChange fallback.
        this.context.getContentResolver ().registerContentObserver (Browser.BOOKMARKS_URI, true,
                                                                   this);
      }
      else {
        stopWatching ();
        if (isFallbackNeeded ()) {
          LogcatMonitor.removeListener (this);
        }
        this.context.getContentResolver ().unregisterContentObserver (this);
      }
    }
  }

  /**
   * Frees settings and stops the server controller, ignoring an IOException from stop.
   */
  public final void release () {
    this.settings.release ();
    if (this.sourceMonitor != null) {
      try {
        this.sourceMonitor.stop ();
      }
      catch (IOException localIOException) {
      }
    }
  }

  private void startWatching () {
    if (this.sourceMonitor != null) {
      this.sourceMonitor.addListener (this);
    }
  }

  private void stopWatching () {
    if (this.sourceMonitor != null)
      this.sourceMonitor.removeListener (this);
  }

  /**
   * Fallback paths apply when there is no server controller or the filter settings are disabled.
   */
  private boolean isFallbackNeeded () {
    return ((this.sourceMonitor == null) || (!this.settings.isEnabled ()));
  }

  private boolean isBlockingActive () {
    return (this.enabled) && (this.blockedMask != 0L);
  }

  @Override
  public final int handle (HttpRequest request, OutputStream out) {
    // 2 lets the request through and 1 means a block response was written. Any exception while
    // checking leaves 2.
    int result = 2;
    if (isBlockingActive ())
      if (isTargetBrowser (request)) {
        try {
          if (checkAndBlock (request.getUrl (), out)) {
            result = 1;
          }
        }
        catch (Exception e) {
        }
      }
    return result;
  }

  private boolean isTargetBrowser (HttpRequest request) {
    boolean result = true;
    if ((this.flags & 0x4) != 0) {
      result = ((HttpMessage) request).getHeader ("User-Agent").contains ("(KHTML, like Gecko) Chrome/");
    }
    else if ((this.flags & 0x2) != 0) {
      result = false;
      String userAgent = ((HttpMessage) request).getHeader ("User-Agent");
      for (String prefix : userAgentPrefixes) {
        if (userAgent.startsWith (prefix)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  private static void writeBlockedPage (InputStream input, OutputStream output)
    throws IOException {
    // The header and doctype are fixed, and the provider's page follows as the body.
    output.write (blockedResponseHeader);
    StreamUtils.copy (input, output);
  }

  private void writeBlockPageFile () {
    FileOutputStream out = null;
    try {
      // The block page file goes in the app's directory and is made world-readable (chmod) so
      // the browser can open it.
      File blockedPageFile = new File (this.context.getDir ("", Context.MODE_PRIVATE), "blocked.html");
      if (Build.VERSION.SDK_INT < 7) {
        this.blockedPageUrl = "content://com.android.htmlfileprovider/";
      }
      else {
        this.blockedPageUrl = "file://";
      }
      this.blockedPageUrl += blockedPageFile.toString ();
      blockedPageFile.delete ();
      out = new FileOutputStream (blockedPageFile);
      out.write (blockedPage);
      makeReadable (blockedPageFile);
    }
    catch (Exception localException) {
    } finally {
      if (out != null)
        try {
          out.close ();
        }
        catch (Exception localException) {
        }
    }
  }

  /**
   * Writes the provider's page to permission_denied.html, the target of blocked.html's redirect;
   * errors are ignored.
   */
  private void writeDeniedPage (InputStream input) {
    FileOutputStream out = null;
    try {
      File file = new File (this.context.getDir ("", Context.MODE_PRIVATE), "permission_denied.html");
      file.delete ();
      out = new FileOutputStream (file);
      StreamUtils.copy (input, out);
      makeReadable (file);
    }
    catch (Exception localException) {
    } finally {
      if (out != null)
        try {
          out.close ();
        }
        catch (Exception localException) {
        }
    }
  }

  private static void makeReadable (File file) {
    try {
      // chmod 644 lets the browser read a file in this app's private directory; waitFor blocks
      // until chmod ends.
      Process process = Runtime.getRuntime ().exec ("chmod 644 " + file.getAbsolutePath ());
      process.waitFor ();
    }
    catch (Exception localException) {
    }
  }

  /**
   * Opens blocked.html in the chosen browser's BrowserActivity, then deletes history rows whose
   * url equals the blocked URL.
   */
  private void openBlockedPage (String url, boolean newTask) {
    Intent intent = new Intent ();
    intent.setAction ("android.intent.action.VIEW");
    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    // With newTask true the BROUGHT_TO_FRONT bit is cleared from the flags.
    if (newTask) {
      intent.setFlags (intent.getFlags () & ~Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }
    intent.setClassName (this.browserPackage, "com.android.browser.BrowserActivity");
    intent.setDataAndType (Uri.parse (this.blockedPageUrl), "text/html");
    try {
      this.context.startActivity (intent);
      this.context.getContentResolver ().delete (Browser.BOOKMARKS_URI,
                                                 "url = ?", new String[] { url });
    }
    catch (Exception localException) {
    }
  }

  /**
   * Returns true when the URL is blocked. Given a stream, it writes the block page as the HTTP
   * response; given null, it writes permission_denied.html and points the browser at blocked.html.
   */
  private boolean checkAndBlock (UrlParser urlParser, OutputStream outStream)
    throws IOException {
    boolean block = false;
    // Scheme 5 and URLs on the ExclusionList are never checked against categories.
    if ((urlParser.getScheme () != 5)
        && (!ExclusionList.getInstance (this.context).isExcluded (urlParser.toString ()))) {
      UrlInfo urlInfo = this.urlChecker.checkUrl (urlParser.getPath (),
                                                  urlParser.getScheme (),
                                                  urlParser.getPort ());
      // A null lookup result leaves the URL allowed.
      if (urlInfo != null) {
        CategoryMatch cm = lookupCategory (urlInfo.mCategories);
        block = cm.matched;
        if (cm.matched) {
          String url = urlParser.toString ();
          InputStream pageStream = this.blockPageProvider.openStream (url, cm.category);
          try {
            if (outStream != null)
              writeBlockedPage (pageStream, outStream);
            else {
              writeDeniedPage (pageStream);
              // On API 14 and above the page is opened twice, first with newTask true, then with
              // false.
              if (Build.VERSION.SDK_INT >= 14) {
                openBlockedPage (url, true);
              }
              openBlockedPage (url, false);
            }
          }
          finally {
            // The provider stream is closed whether or not writing succeeds.
            pageStream.close ();
          }
        }
      }
      else {
        String message = "UrlFilter: checkUrl() returned null for URL = " + urlParser.getPath ();
      }
    }
    return block;
  }

  /**
   * Matches when any bit of mask is also in blockedMask. The category is the first from all of the
   * URL's categories, not only the blocked ones: blockedMask 0b100 and mask 0b110 match, and the
   * category comes from the list for 0b110. An empty list leaves category null.
   */
  private CategoryMatch lookupCategory (long mask) {
    CategoryMatch cm = new CategoryMatch ();
    if ((blockedMask & mask) != 0L) {
      cm.matched = true;
      List categoryList = UrlCategory.getCategoriesByMask (mask);
      if (categoryList.size () > 0)
        cm.category = ((UrlCategory) categoryList.get (0));
    }
    else {
      cm.matched = false;
    }
    return cm;
  }

  @Override
  public final String getKeyword () {
    // A null keyword makes LogcatReader pass every tagged line to matches.
    return null;
  }

  @Override
  public final boolean matches (String str) {
    boolean result = false;
    if ((!isBlockingActive ()) ||
        ((str.indexOf (browserActivities[0]) == -1) &&
         (str.indexOf (browserActivities[1]) == -1)))
      return result;
    // The captured value is URL-decoded before parsing. A true result stops LogcatReader offering
    // the line to other listeners, and any exception gives false.
    try {
      Matcher matcher = this.urlPattern.matcher (str);
      if (matcher.find ()) {
        String group = matcher.group (1);
        UrlParser urlParser = new UrlParser (Uri.decode (group));
        result = checkAndBlock (urlParser, null);
      }
    }
    catch (Exception localException) {
    }
    return result;
  }

  @Override
  public final void onChange (boolean selfChange) {
    // Runs only as a fallback: no controller or no usable network, a change not caused by this
    // observer, and blocking active.
    if ((((this.sourceMonitor == null) || (!this.sourceMonitor.isNetworkUsable ()))) &&
        (!selfChange) && (isBlockingActive ()))
      try {
        // Sorted newest first, so only the most recent history row is checked.
        Cursor cursor = this.context.getContentResolver ().query (Browser.BOOKMARKS_URI,
                                                                  Browser.HISTORY_PROJECTION, null, null, "date DESC");
        try {
          if ((cursor != null) && (cursor.moveToFirst ()) && (cursor
                                                                .getString (1) != null)) {
            String value = cursor.getString (1);
            // Uses column 2 when column 1 holds no '://'.
            if (!value.contains ("://")) {
              value = cursor.getString (2);
            }
            if (checkAndBlock (new UrlParser (value), null))
              this.context.getContentResolver ().delete (Browser.BOOKMARKS_URI,
                                                         "url = ?", new String[] { value });
          }
        }
        finally {
          if (cursor != null)
            cursor.close ();
        }
      }
      catch (Exception e) {
      }
  }
}
