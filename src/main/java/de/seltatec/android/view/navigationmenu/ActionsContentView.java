/*
 * Keeps two FrameLayout containers as its children: the menu at the left edge, and the content
 * laid out from actionsSpacing to the right edge. Showing the menu does not move the content
 * container; it scrolls that container's contents to the right by a negative offset, and onLayout
 * repeats that scroll. Touches are routed by where a gesture starts.
 */
package de.seltatec.android.view.navigationmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.seltatec.android.view.R;

/**
 * Holds the navigation menu (actions) and the content side by side: the content lies over the
 * menu and moves aside to show it. The two layouts come from the attributes actions_layout and
 * content_layout (or are the view's two children).
 */
public class ActionsContentView extends ViewGroup {

	public interface OnActionsContentListener {
		void onActionsContentOpened(ActionsContentView view, boolean byAnimation);

		void onActionsContentClosed(ActionsContentView view, boolean byAnimation);

		void onActionsContentScrolled(ActionsContentView view);
	}

	/**
	 * With spacing_type 0 the menu width is the view width minus spacing; any other value uses
	 * spacing itself as the menu width.
	 */
	private static final int SPACING_RIGHT_OFFSET = 0;

	private final FrameLayout actionsContainer;
	private final FrameLayout contentContainer;
	private final int spacing;
	private final int spacingType;
	private final int actionsSpacing;
	private boolean actionsShown;
	/**
	 * Chosen on each ACTION_DOWN and kept for the rest of the gesture: null for normal dispatch,
	 * the menu container, or this view to swallow the gesture.
	 */
	private View touchTarget;
	private OnActionsContentListener listener;

	public ActionsContentView(Context context) {
		this(context, null);
	}

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionsContentView);
		spacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_spacing,
				getResources().getDimensionPixelSize(R.dimen.default_actionscontentview_spacing));
		actionsSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_actions_spacing,
				getResources().getDimensionPixelSize(R.dimen.default_actionscontentview_actions_spacing));
		spacingType = a.getInt(R.styleable.ActionsContentView_spacing_type, SPACING_RIGHT_OFFSET);
		int actionsLayout = a.getResourceId(R.styleable.ActionsContentView_actions_layout, 0);
		int contentLayout = a.getResourceId(R.styleable.ActionsContentView_content_layout, 0);
		a.recycle();

		actionsContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		super.addView(actionsContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(contentContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		// A resource id of 0 means the attribute is missing; the container then stays empty until
		// onFinishInflate fills it.
		if (actionsLayout != 0) {
			inflater.inflate(actionsLayout, actionsContainer, true);
		}
		if (contentLayout != 0) {
			inflater.inflate(contentLayout, contentContainer, true);
		}
	}

	/**
	 * Children given in the layout file: the first is the menu, the second the content.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each pass moves the child at index 2 into the menu container while that is empty, and
		// otherwise into the content; with actions_layout set, all of them go to the content.
		while (getChildCount() > 2) {
			View child = getChildAt(2);
			removeViewAt(2);
			(actionsContainer.getChildCount() == 0 ? actionsContainer : contentContainer).addView(child);
		}
	}

	public void setOnActionsContentListener(OnActionsContentListener listener) {
		this.listener = listener;
	}

	public ViewGroup getContentContainer() {
		return contentContainer;
	}

	/**
	 * Width of the menu that stays visible beside the content while the content is shown.
	 */
	public int getActionsSpacingWidth() {
		return actionsSpacing;
	}

	/**
	 * Width of the menu while it is shown.
	 */
	public int getSpacingWidth() {
		// Example: width 1080, spacing 200 and spacing_type 0 give a menu width of 880.
		return spacingType == SPACING_RIGHT_OFFSET ? getWidth() - spacing : spacing;
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	public void showActions() {
		if (!actionsShown) {
			actionsShown = true;
			// A negative x scroll shifts the children right. Example: actionsSpacing 60 and menu
			// width 880 give scrollTo(-820, 0), so the content starts at 60 + 820 = 880, just
			// beside the menu.
			contentContainer.scrollTo(actionsSpacing - getSpacingWidth(), 0);
			// The listener is optional; it hears of the scroll first and then of the opening, with
			// byAnimation false because the content jumps in one step.
			if (listener != null) {
				listener.onActionsContentScrolled(this);
				listener.onActionsContentOpened(this, false);
			}
		}
	}

	public void showContent() {
		if (actionsShown) {
			actionsShown = false;
			contentContainer.scrollTo(0, 0);
			if (listener != null) {
				listener.onActionsContentScrolled(this);
				listener.onActionsContentClosed(this, false);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int actionsWidth = spacingType == SPACING_RIGHT_OFFSET ? width - spacing : spacing;
		actionsContainer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, actionsWidth), MeasureSpec.EXACTLY), heightSpec);
		contentContainer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - actionsSpacing), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		actionsContainer.layout(0, 0, actionsContainer.getMeasuredWidth(), b - t);
		contentContainer.layout(actionsSpacing, 0, r - l, b - t);
		// getSpacingWidth depends on the current width, so the scroll is worked out again after
		// every layout while the menu is shown.
		if (actionsShown) {
			contentContainer.scrollTo(actionsSpacing - getSpacingWidth(), 0);
		}
	}

	/**
	 * While the menu is shown, touches on it go to the menu and a tap on the content beside it
	 * closes the menu.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchTarget = !actionsShown ? null : event.getX() < getSpacingWidth() ? actionsContainer : this;
		}
		if (touchTarget == null) {
			return super.dispatchTouchEvent(event);
		}
		if (touchTarget == actionsContainer) {
			// The menu lies at the origin, so the event's coordinates fit it without an offset.
			return actionsContainer.dispatchTouchEvent(event);
		}
		// Events on the content beside the shown menu never reach the content; the menu closes
		// when the finger lifts.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}
}
