/*
 * Store of displayable messages, where addMessage returns the id later used to fetch or remove
 * that message.
 */
package unnamed;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.List;

public interface IpmContentStore {
    List<IpmMessage> getAllMessages();
    IpmMessage getMessage(long id);
    long addMessage(IpmMessageSeverityEnum severity, String title, String text, String url, IpmMessageManager.MessageContentEnum type, boolean forced);
    void removeMessage(long id);
}
