package unnamed;

final class RequestLine {
   private final int method;
   private final String url;

   // method codes: 2 = GET, 3 = POST, 4 = CONNECT
   RequestLine(String line) {
      String[] parts = line.split(" ");
      if(parts != null && parts.length >= 2) {
         if(parts[0].equalsIgnoreCase("GET")) {
            this.method = 2;
         } else if(parts[0].equalsIgnoreCase("CONNECT")) {
            this.method = 4;
         } else {
            if(!parts[0].equalsIgnoreCase("POST")) {
               throw new UnsupportedOperationException("Method " + parts[0] + " is not supported");
            }

            this.method = 3;
         }

         String target = parts[1];
         if(this.method == 4) {
            target = "https://" + target;
         } else if(target.startsWith("http://mobile.app.example")) {
            target = target.replace("http://mobile.app.example", "file://");
         }

         this.url = target;
      } else {
         throw new IllegalArgumentException("Failed to parse request: " + line);
      }
   }

   final int getMethod() {
      return this.method;
   }

   final String getUrl() {
      return this.url;
   }
}
