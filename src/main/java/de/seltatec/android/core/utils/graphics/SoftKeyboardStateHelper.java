package de.seltatec.android.core.utils.graphics;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects whether the soft keyboard (not a physical one) is displayed.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/** Android view to observe keyboard state events on */
	private final View view;
	
	/** Listeners currently interested in keyboard state  */
	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();

	/** Is keyboard currently visible? */
	private boolean keyboardVisible;

	/** Keyboard height in pixels */
    private int keyboardHeight;
	
	/**
	 * Installs the soft keyboard helper observing keyboard state changes on the
	 * given android view.
	 * 
	 * @param view
	 *            the android view to observe keyboard state changes on
	 */
	public SoftKeyboardStateHelper(View view, boolean keyboardVisible) {
		// The initial visibility must match reality, because only a change away from the current
		// state fires a notification.
		this.view = view;
		this.keyboardVisible = keyboardVisible;
		// The helper registers itself here and never unregisters, so it stays attached as long as
		// the view tree observer lives.
		this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * Installs the soft keyboard helper observing keyboard state changes on the
	 * given android view. This constructor initializes keyboard visibility as
	 * false, i.e. closed.
	 * 
	 * @param view
	 *            the android view to observe keyboard state changes on
	 */
	public SoftKeyboardStateHelper(View view) {
		this(view, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
	 */
	@Override
	public void onGlobalLayout() {
		// Compares the root view height with the visible window frame. The difference is taken to
		// be the space covered by the keyboard.
		Rect r = new Rect();

		this.view.getWindowVisibleDisplayFrame(r);

		int heightDiff = this.view.getRootView().getHeight() - (r.bottom - r.top);
		
		// A difference of exactly 100 px matches neither branch, so the state is left as it is.
		// The 100 px is raw pixels, not dp.
		if (!this.keyboardVisible && heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
			this.keyboardVisible = true;
			
			notifyKeyboardShown(heightDiff);
		} else if(this.keyboardVisible && heightDiff < 100) {
			this.keyboardVisible = false;
			
			notifyKeyboardHidden();
		}
	}
	
    /**
     * Add a new SoftKeyboardStateListener to be informed about system events regarding
     * the soft keyspace.
     * 
     * @param listener the listener receiving events
     */
    public void addListener(SoftKeyboardStateListener listener) {
    	this.listeners.add(listener);
    }
    
    /**
     * Gets called when the soft input keyboard is displayed.
     * 
     * @param height the height of the soft input operations in pixels
     */
    private void notifyKeyboardShown(final int height) {
    	// Stores the height from the latest opening only. It is not reset when the keyboard
    	// closes.
    	this.keyboardHeight = height;
    	
    	// Null listeners are skipped because addListener accepts null.
    	for (SoftKeyboardStateListener listener : this.listeners) {
    		if (listener != null) {
    			listener.onSoftKeyboardOpened(height);
    		}
    	}
    }
    
    /**
     * Gets called when the soft input keyboard is hidden.
     */
    private void notifyKeyboardHidden() {
    	for (SoftKeyboardStateListener listener : this.listeners) {
    		if (listener != null) {
    			listener.onSoftKeyboardClosed();
    		}
    	}
    }
	
	/**
	 * Receives soft keyboard state changes.
	 */
	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);
		void onSoftKeyboardClosed();
	}
	
}
