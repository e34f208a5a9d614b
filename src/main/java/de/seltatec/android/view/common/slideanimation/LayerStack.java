/*
 * Activity that sets up a sliding side menu: a screen-wide panel and a right-docked menu share a
 * FrameLayout, and tapping the menu button slides the panel left to reveal the menu. onCreate
 * measures the screen, sizes the header, panel and list to the screen width and the menu to a
 * third of it, then passes itself to MenuToggleListener. The package-private fields slidingPanel,
 * menuWidth and menuOpen are the state that listener reads and flips, so they must be set here
 * before any click.
 */
package de.seltatec.android.view.common.slideanimation;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.seltatec.android.view.R;

public class LayerStack extends Activity {
	
    private ImageView menuViewButton;
	private RelativeLayout menuPanel;
	private RelativeLayout header;
	private ListView listView;
	private DisplayMetrics displayMetrics;

	LinearLayout.LayoutParams listParams;
	LinearLayout.LayoutParams headerParams;
	FrameLayout.LayoutParams slidingPanelParams;
	FrameLayout.LayoutParams menuPanelParams;
	LinearLayout slidingPanel;
	
	/**
	 * False at start; MenuToggleListener flips it on each tap to choose between expanding and
	 * collapsing.
	 */
	boolean menuOpen;
	int menuWidth;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layer_stack);
        
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // calculate menu width
        menuWidth = (int) (displayMetrics.widthPixels*0.33);
        
        // change header layout size
        header=(RelativeLayout)findViewById(R.id.header);
        // These casts fix the parents: the header and list must sit in LinearLayouts and the two
        // panels in a FrameLayout, or a ClassCastException is thrown.
        headerParams=(LinearLayout.LayoutParams)header.getLayoutParams();
        headerParams.width=displayMetrics.widthPixels;
        header.setLayoutParams(headerParams);
            
        // put menu on the right
        menuPanel=(RelativeLayout)findViewById(R.id.menuPanel);
        menuPanelParams=(FrameLayout.LayoutParams)menuPanel.getLayoutParams();
        menuPanelParams.gravity=Gravity.RIGHT;
        menuPanelParams.width=menuWidth;
        menuPanel.setLayoutParams(menuPanelParams);
            
        // change sliding panel size
        slidingPanel=(LinearLayout)findViewById(R.id.slidingPanel);
        // A fixed screen width means ExpandAnimation's right gravity and right margin shift the
        // panel left by menuWidth instead of resizing it.
        slidingPanelParams=(FrameLayout.LayoutParams)slidingPanel.getLayoutParams();
        slidingPanelParams.width=displayMetrics.widthPixels;
        slidingPanelParams.gravity=Gravity.LEFT;
        slidingPanel.setLayoutParams(slidingPanelParams);

        
        
        // Change list view width to device width
        listView=(ListView)findViewById(R.id.list);
        listParams=(LinearLayout.LayoutParams)listView.getLayoutParams();
        listParams.width=displayMetrics.widthPixels;
        listView.setLayoutParams(listParams);


        // keeps the reference of the menu button.
        menuViewButton=(ImageView)findViewById(R.id.menuViewButton);
        
        // attach a click listener to the button
        menuViewButton.setOnClickListener(new MenuToggleListener(this));

        }
    }
