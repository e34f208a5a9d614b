/*
 * Reads xml/message from an app-messages document into an InitialMessage, attaching one end-text
 * listener per child element; each listener gets this parser and the shared message object. Parse
 * errors are only logged, so anything set before a failure is kept. The title then decides whether
 * a message is returned at all.
 */
package de.seltatec.android.core.xml;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

/**
 * Parses the app-messages XML for the initial message file.
 * 
 */
public class InitialAppMessageParser {

	private final InputStream input;
	
	public InitialAppMessageParser(InputStream input) {
		this.input = input;
	}

	/**
	 * Parses the message and returns it, or null if it has no title.
	 */
	public InitialMessage parseMessage() {
		// Every field starts as null except block, which starts false; an element that is absent
		// leaves its field at that default.
		InitialMessage message = new InitialMessage();

		RootElement xmlRoot = new RootElement("xml");

		// Only the direct children of the message element under the xml root are read; the sax
		// tree skips other elements.
		Element messageElement = xmlRoot.getChild("message");
		Element messageTitleElement = messageElement.getChild("title");
		messageTitleElement.setEndTextElementListener(
				new InitialMessageTitleEndListener(this, message)
		);
		Element messageBodyElement = messageElement.getChild("longtext");
		messageBodyElement.setEndTextElementListener(
				new InitialMessageBodyEndListener(this, message)
		);
		Element messageButtonTitleElement = messageElement.getChild("button_title");
		messageButtonTitleElement.setEndTextElementListener(
				new InitialMessageButtonTitleListener(this, message)
		);
		Element messageLinkAndroidElement = messageElement.getChild("link_android");
		messageLinkAndroidElement.setEndTextElementListener(
				new InitialMessageLinkAndroidListener(this, message)
		);
		Element messageLinkButtonTitleElement = messageElement.getChild("link_button_title");
		messageLinkButtonTitleElement.setEndTextElementListener(
				new InitialMessageLinkButtonTitleListener(this, message)
		);
		Element messageBlockElement = messageElement.getChild("block");
		messageBlockElement.setEndTextElementListener(
				new InitialMessageBlockListener(this, message)
		);


		try {
			Xml.parse(this.input, Xml.Encoding.UTF_8, xmlRoot.getContentHandler());
		} catch (Throwable t) {
			Log.e("SELTATEC", "error parsing login result: " + Log.getStackTraceString(t));
		}
		// If nothing set the title, the result is null, even when other fields were filled.
		return (message.getTitle() == null) ? null : message;
	}

	/**
	 * A non-static inner class, so every instance is tied to an enclosing parser and has to be
	 * created through one, as parseMessage does.
	 */
	public class InitialMessage {

		private String title;
		private String longText;
		private String buttonTitle;
		private String linkAndroid;
		private String linkButtonTitle;
		private boolean block = false;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getLongText() {
			return longText;
		}
		public void setLongText(String longText) {
			this.longText = longText;
		}
		public String getButtonTitle() {
			return buttonTitle;
		}
		public void setButtonTitle(String buttonTitle) {
			this.buttonTitle = buttonTitle;
		}
		public String getLinkAndroid() {
			return linkAndroid;
		}
		public void setLinkAndroid(String linkAndroid) {
			this.linkAndroid = linkAndroid;
		}	
		public String getLinkButtonTitle() {
			return linkButtonTitle;
		}
		public void setLinkButtonTitle(String linkButtonTitle) {
			this.linkButtonTitle = linkButtonTitle;
		}
		public boolean isBlock() {
			return block;
		}
		public void setBlock(boolean block) {
			this.block = block;
		}
		
		
	}

}
