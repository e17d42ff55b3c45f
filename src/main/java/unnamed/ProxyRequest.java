package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public final class ProxyRequest extends HttpMessage implements HttpRequest {
   private final RequestLine request;
   private UrlParser uri;

   ProxyRequest(InputStream input) throws IOException {
      super(input);
      this.request = new RequestLine(this.getStartLine());
      this.getHeaders().remove("Connection");
      this.getHeaders().remove("Proxy-Connection");
   }

   @Override
   final void writeTo(OutputStream output) throws IOException {
      super.writeTo(output);
      // only POST requests carry a body
      if(this.request.getMethod() == 3) {
         if(this.getContentLength() > 0) {
            StreamUtils.copy(this.getBody(), output, this.getContentLength());
         } else {
            StreamUtils.copy(this.getBody(), output);
         }
      }

   }

   final int getMethodCode() {
      return this.request.getMethod();
   }

   @Override
   public final UrlParser getUrl() throws URISyntaxException {
      if(this.uri == null) {
         this.uri = new UrlParser(this.request.getUrl());
      }

      return this.uri;
   }

   final String getRawUrl() {
      return this.request.getUrl();
   }
}
