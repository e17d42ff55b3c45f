package unnamed;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

/**
 * One stored in-app message: its id in the content store, severity, title, announcement text,
 * the content (HTML or a URL, as contentType says) and whether it shows even when information
 * messages are switched off.
 */
public final class IpmMessage {
    public final long id;
    public final IpmMessageSeverityEnum severity;
    public final String title;
    public final String text;
    public final String content;
    public final IpmMessageManager.MessageContentEnum contentType;
    public final boolean alwaysShow;

    public IpmMessage(long id, IpmMessageSeverityEnum severity, String title, String text, String content,
            IpmMessageManager.MessageContentEnum contentType, boolean alwaysShow) {
        this.id = id;
        this.severity = severity;
        this.title = title;
        this.text = text;
        this.content = content;
        this.contentType = contentType;
        this.alwaysShow = alwaysShow;
    }
}
