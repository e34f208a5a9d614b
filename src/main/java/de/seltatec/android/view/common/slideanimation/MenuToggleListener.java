/*
 * Toggles the sliding panel on each click. When LayerStack's menuOpen is false, it sets the flag
 * and builds an ExpandAnimation; otherwise it clears the flag and builds a CollapseAnimation, and
 * both start themselves in their constructors.
 */
package de.seltatec.android.view.common.slideanimation;

import android.view.View;

class MenuToggleListener implements View.OnClickListener {

	final LayerStack layerStack;
	MenuToggleListener(LayerStack layerStack) {
		this.layerStack = layerStack;
	}
	@Override
	public void onClick(View v) {

			if(!layerStack.menuOpen){
				layerStack.menuOpen=true;
				// Moves from 0 to -33% of the parent's width horizontally, with no vertical move;
				// menuWidth becomes the right margin applied when it ends.
				new ExpandAnimation(layerStack.slidingPanel, layerStack.menuWidth, ExpandAnimation.RELATIVE_TO_PARENT, 0.0f, ExpandAnimation.RELATIVE_TO_PARENT, -0.33f, ExpandAnimation.ABSOLUTE, 0.0f, ExpandAnimation.ABSOLUTE, 0.0f);
			}
			else
			{
				layerStack.menuOpen=false;
				new CollapseAnimation(layerStack.slidingPanel, layerStack.menuWidth, ExpandAnimation.RELATIVE_TO_PARENT, -0.33f, ExpandAnimation.RELATIVE_TO_PARENT, 0.0f, ExpandAnimation.ABSOLUTE, 0.0f, ExpandAnimation.ABSOLUTE, 0.0f);
			}		
	}
}
