/*
 * Runs on the thread that ConnectionManager.startChannel starts, passing each block read from the
 * transport to the session. It ends when a read returns null or an empty array, or throws
 * IOException.
 */
package unnamed;

import java.io.IOException;

final class ReaderLoop implements Runnable {
    private RemoteSession channel;
    private Transport source;

    public ReaderLoop(ConnectionManager manager, Transport source, RemoteSession channel) {
        this.source = source;
        this.channel = channel;
    }

    @Override
    public final void run() {
        try {
            while(true){
                    synchronized(this){
                        byte [] bytes = this.source.read();
                        // An empty read ends the loop just as null does, so the thread exits.
                        if(bytes == null || bytes.length == 0) break;
                        this.channel.dispatch(bytes);
                    }
            }
        } catch(IOException ignored) {
        }
    }

}
