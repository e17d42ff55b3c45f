/*
 * Pulls a ticket out of page HTML and ends the renewal activity with it as the result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.evvania.activation.gui.RenewalValidationFormActivity.MyJavaScriptInterface;

public final class RenewalTicketTask implements Runnable {
	private MyJavaScriptInterface jsInterface;
	private String html;
	
	public RenewalTicketTask(MyJavaScriptInterface jsInterface, String html) {
		this.jsInterface = jsInterface;
		this.html = html;
	}
	
	@Override
	public final void run() {
		// The ticket is located between "{" and "}".
		int leftStart = html.indexOf("{");
		int rightStart = html.lastIndexOf("}");
		// The ticket runs from the first brace to the last closing brace, inclusive: a{x}b gives
		// {x}. No braces, or a last closing brace before the first opening one, ends with a
		// canceled result.
		if(leftStart > rightStart || leftStart == -1 || rightStart == -1) {
			// there wasn't renew process.
			// close renew portal.
			this.jsInterface.activity.setResult(Activity.RESULT_CANCELED);
			this.jsInterface.activity.finish();
			return;
		}
		String ticket = new String(html.substring(leftStart, rightStart + 1));
		// return ticket to activation screen.
		Intent i = this.jsInterface.activity.getIntent();
		i.putExtra("renewal.form.ticket", ticket);
		this.jsInterface.activity.setResult(Activity.RESULT_OK, i);
		this.jsInterface.activity.finish();
	}
}
