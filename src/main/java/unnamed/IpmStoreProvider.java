/*
 * Supplies the record store used by the message manager.
 */
package unnamed;

public interface IpmStoreProvider {
    IpmRecordStore getStore();
}
