package unnamed;

final class ProxyAddress {
   String host;
   int port;

   ProxyAddress() {
      this.host = "";
   }

   ProxyAddress(String host, int port) {
      this.host = host;
      this.port = port;
   }

   final boolean isEmpty() {
      return this.host.length() == 0;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = false;
      if(other instanceof ProxyAddress) {
         ProxyAddress address = (ProxyAddress)other;
         if(this.host.equalsIgnoreCase(address.host) && this.port == address.port) {
            result = true;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return (this.host.toLowerCase() + this.port).hashCode();
   }
}
