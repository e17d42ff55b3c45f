package unnamed;

/**
 * The local proxy's side that its connections ask: the port it listens on and whether a request
 * may pass.
 */
interface ServerControl extends RequestHandler {
   int getPort();
}
