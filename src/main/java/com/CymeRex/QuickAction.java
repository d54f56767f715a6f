package com.CymeRex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup list of action items shown next to the view that was tapped (a list row's icon).
 * It goes below the anchor when there is room, else above it, and is aligned to the anchor's
 * left edge on the left half of the screen, to its right edge on the right half.
 * Clicking an item only runs the item's listener; the popup closes on a touch outside it,
 * on back, or when the caller calls dismiss().
 */
public class QuickAction {

	/** Grow the popup out of the corner nearest to the anchor. */
	public static final int ANIM_AUTO = 4;

	protected final View anchor;
	protected final PopupWindow window;
	private final View root;
	private final ViewGroup tracks;
	private final LayoutInflater inflater;
	private final int itemLayout;
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		this(anchor, R.layout.quickaction, R.layout.action_item);
	}

	/**
	 * Builds the popup from a container layout holding a ViewGroup with the id tracks, and an
	 * item layout holding an ImageView icon and a TextView title.
	 */
	protected QuickAction(View anchor, int rootLayout, int itemLayout) {
		this.anchor = anchor;
		this.itemLayout = itemLayout;
		Context ctx = anchor.getContext();
		inflater = LayoutInflater.from(ctx);
		root = inflater.inflate(rootLayout, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);

		window = new PopupWindow(ctx);
		window.setContentView(root);
		// The container draws its own background. A non-null window background lets a touch
		// outside or the back key close the popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		View item = inflater.inflate(itemLayout, tracks, false);
		((ImageView) item.findViewById(R.id.icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.title)).setText(action.getTitle());
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onItemClick(action, v);
			}
		});
		tracks.addView(item);
	}

	protected void onItemClick(ActionItem action, View v) {
		action.getOnClickListener().onClick(v);
	}

	/**
	 * Only ANIM_AUTO picks one of the Animations.PopDownMenu / PopUpMenu styles; any other
	 * value leaves the platform's popup animation.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorTop = location[1];
		int anchorBottom = location[1] + anchor.getHeight();

		Display display = ((WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		root.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = root.getMeasuredWidth();
		int popupHeight = root.getMeasuredHeight();

		boolean onLeft = location[0] + anchor.getWidth() / 2 < screenWidth / 2;
		int x = onLeft ? location[0] : location[0] + anchor.getWidth() - popupWidth;

		// Below the anchor if it fits or if there is more room below than above. A list
		// taller than the room gets the room's height and scrolls.
		int roomBelow = screenHeight - anchorBottom;
		boolean below = popupHeight <= roomBelow || roomBelow >= anchorTop;
		int room = below ? roomBelow : anchorTop;
		if (popupHeight > room) {
			popupHeight = room;
			window.setHeight(popupHeight);
		}
		int y = below ? anchorBottom : anchorTop - popupHeight;

		if (animStyle == ANIM_AUTO) {
			if (below) {
				window.setAnimationStyle(onLeft ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopDownMenu_Right);
			} else {
				window.setAnimationStyle(onLeft ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopUpMenu_Right);
			}
		}

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
