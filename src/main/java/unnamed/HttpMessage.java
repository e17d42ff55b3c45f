package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP message read from a stream: the start line and the headers are parsed, the body is left
 * in the stream (getBody).
 */
public class HttpMessage {
   private String startLine;
   private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
   private final InputStream body;

   HttpMessage(InputStream input) throws IOException {
      this.body = input;
      this.startLine = readLine(input);
      if(this.startLine == null || this.startLine.length() == 0) {
         throw new IOException("No HTTP message");
      }

      String line;
      while((line = readLine(input)) != null && line.length() > 0) {
         int colon = line.indexOf(':');
         if(colon > 0) {
            this.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
         }
      }
   }

   /**
    * Reads one line ended by CRLF or LF, byte by byte so the body stays in the stream; null at the
    * end of the stream.
    */
   private static String readLine(InputStream input) throws IOException {
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      int c;
      while((c = input.read()) != -1) {
         if(c == '\n') {
            break;
         }
         if(c != '\r') {
            line.write(c);
         }
      }
      if(c == -1 && line.size() == 0) {
         return null;
      }
      return line.toString("ISO-8859-1");
   }

   public final String getStartLine() {
      return this.startLine;
   }

   final void setStartLine(String startLine) {
      this.startLine = startLine;
   }

   public final Map<String, String> getHeaders() {
      return this.headers;
   }

   /**
    * The header's value, or "" when the message has no such header.
    */
   public final String getHeader(String name) {
      String value = this.headers.get(name);
      return value == null ? "" : value;
   }

   /**
    * The Content-Length, or -1 when it is not given.
    */
   public final int getContentLength() {
      try {
         return Integer.parseInt(getHeader("Content-Length"));
      } catch (NumberFormatException e) {
         return -1;
      }
   }

   public final InputStream getBody() {
      return this.body;
   }

   /**
    * Writes the start line and the headers.
    */
   void writeTo(OutputStream output) throws IOException {
      StringBuilder sb = new StringBuilder(this.startLine).append("\r\n");
      for(Map.Entry<String, String> header : this.headers.entrySet()) {
         sb.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
      }
      sb.append("\r\n");
      output.write(sb.toString().getBytes("ISO-8859-1"));
      output.flush();
   }
}
