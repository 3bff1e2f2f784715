/*
 * Web view that shows a small HTML page with a support button, building the page from the
 * flattr_url attribute set in layout XML and loading a remote script that draws the button.
 */
package brivanex.brivanex;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FlattrView extends WebView {

	public FlattrView(Context context, AttributeSet attrs) {
		super(context, attrs);

		String namespace = "http://schemas.android.com/apk/res/brivanex.brivanex";
		String flattrURL = attrs.getAttributeValue(namespace, "flattr_url");

		String flattrCode = "<html><head></head><body><table><tr><td>" +
				"<script type=\"text/javascript\">var flattr_url = '" +
				flattrURL + "';</script>\n" +
				"<script src=\"https://api.flattr.com/button/load.js\" type" +
				"=\"text/javascript\"></script></td>" +
				"<td>Do you find this application useful? " +
				"Support it's development by flattring it!</td></tr></table></body></html>";

		// JavaScript has to be enabled or the button script never runs.
		this.getSettings().setJavaScriptEnabled(true);
		this.loadData(flattrCode,"text/html","utf-8");
	}
}
