/*
 * Shows a popup menu of action items next to an anchor view through BasePopup's popupWindow.
 * Callers add items, may set an arrow position and an explicit anchor, then call showDefault or
 * showOriented. Each show method measures the content and chooses above or below the anchor. It
 * then picks an animation style, builds the rows with buildItems, shows the window and starts the
 * slide animation on the item container. The needsInflate flag decides whether buildItems creates
 * rows or only refreshes their icons.
 */
package com.pellatia.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellatia.emp.R;

import java.util.ArrayList;

public final class QuickActionPopup extends BasePopup {

    private final View contentView;
    /**
     * One row per action item, in list order; showOriented casts it to LinearLayout for vertical
     * shows.
     */
    private final ViewGroup itemContainer;
    private final LayoutInflater inflater;
    private final Context context;
    private final Animation showAnimation;
    private boolean animateEnabled;

    /**
     * Cleared by showOriented after its first build; from then on buildItems only refreshes icons,
     * so all items must be added before that call.
     */
    private boolean needsInflate = true;
    private Rect anchorRect = new Rect(-1, -1, -1, -1);

    /**
     * Screen x and y from setAnchor; while either is -1, showOriented uses the anchor view's own
     * location and bounds instead of these and anchorRect.
     */
    private int[] anchorPosition = new int[] { -1, -1 };

    private ArrayList actionItems = new ArrayList();

    /**
     * 1, 2 and 3 pick the left, right and centre styles in applyAnimationStyle; any other value
     * leaves the window's style unchanged.
     */
    private int arrowPosition;
    
    public QuickActionPopup(View anchor) {
        super(anchor);

        context      = anchor.getContext();
        inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int popupLayout = ResourceHelper.getInstance(context).getLayoutId(8702);
        // A result of 0 means ResourceHelper has no layout for this key, so its default layout for
        // the same key is used.
        if(popupLayout == 0) {
        	popupLayout = ResourceHelper.getInstance(context).getDefaultLayoutId(8702);
        }

        contentView = (ViewGroup)inflater.inflate(popupLayout, null);
        contentView.setOnKeyListener(new NoOpKeyListener());

        setContentView(contentView);
        ScrollView scrollView = (ScrollView)contentView.findViewById(ResourceHelper.getInstance(context).findViewId(11059));
        scrollView.setBackgroundColor(ResourceHelper.getInstance(context).getColor(4495));
        // Setup animation
        showAnimation = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);
        showAnimation.setInterpolator(new PopupInterpolator());

        itemContainer   = (ViewGroup)contentView.findViewById(ResourceHelper.getInstance(context).findViewId(11082));
        // 4 selects none of the animation styles below
        arrowPosition   = 4;
        animateEnabled = true;

        // Initialize flags
        needsInflate = true;
    }

    public void setArrowPosition(int position) {
        this.arrowPosition = position;
    }
    
    /**
     * true selects a PopUpMenu style and false a PopDownMenu one; both callers pass onTop, so a
     * popup placed below the anchor gets the pop-down variant.
     */
    private void applyAnimationStyle(boolean animate) {
        switch (arrowPosition) {
        case 1:
            popupWindow.setAnimationStyle((animate) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);

            break;

        case 2:
            popupWindow.setAnimationStyle((animate) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);

            break;
            
        case 3:
            popupWindow.setAnimationStyle((animate) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            break;
        }
    }

    public void setAnchor(Rect rect, int[] anchor) {
        this.anchorRect = rect;
        this.anchorPosition = anchor;
    }
    
    public void addActionItem(ActionItem action) {
        actionItems.add(action);
    }

    /**
     * The first build inflates an action_item row per item; later builds only reset each existing
     * row's icon, keeping the titles, listeners and colours set the first time.
     */
    private void buildItems() {
        if ( needsInflate == true) {
            for ( int index = 0 ; index < actionItems.size() ; index++ ) {
            	
            	String title          = ((ActionItem)actionItems.get(index)).getTitle();
                Drawable icon         = ((ActionItem)actionItems.get(index)).getIcon();
                View.OnClickListener listener = ((ActionItem)actionItems.get(index)).getClickListener();
                int actionId          = ((ActionItem)actionItems.get(index)).getActionId();
                int tint              = ((ActionItem)actionItems.get(index)).getTint();

                LinearLayout container = (LinearLayout)inflater.inflate(R.layout.action_item, null);

                ImageView img       = (ImageView)container.findViewById(R.id.icon);
                TextView text       = (TextView)container.findViewById(R.id.title);

                if (icon != null) {
                    img.setImageDrawable(icon);
                    img.setTag(actionId);
                    text.setTextColor(ResourceHelper.getInstance((Context) null).getTextColor());
                   
                } else {
                    img.setVisibility(View.GONE);
                }

                if (title != null) {
                    text.setText(title);
                    text.setOnClickListener(listener);
                    text.setTag(actionId);
                    // A tint of -1 keeps the default text colour; any other tint selects
                    // ResourceHelper colour 4499, not the tint value itself.
                    if(tint == -1) {
                    	text.setTextColor(ResourceHelper.getInstance((Context) null).getTextColor());
                    }
                    else {
                       	text.setTextColor(ResourceHelper.getInstance((Context) null).getColor(4499));
                    }
                } else {
                    text.setVisibility(View.GONE);
                }

                // Rows with a listener get it on the whole row as well as the title, plus the row
                // background drawable.
                if (listener != null) {
                    container.setOnClickListener(listener);
                    container.setTag(actionId);
                    container.setBackgroundDrawable(ResourceHelper.getInstance((Context) null).getDrawable(2367));
                }

                container.setFocusable(true);
                container.setClickable(true);
                itemContainer.addView(container, index);
            }
        } 
        else {
            // Assumes one existing row per item, in the same order.
            for (int i = 0; i < actionItems.size(); i++) {
                LinearLayout container = (LinearLayout)itemContainer.getChildAt(i);
                ImageView img    = (ImageView)container.findViewById(R.id.icon);
                img.setImageDrawable(((ActionItem)actionItems.get(i)).getIcon());
            }
        }
    }

    public void dismiss() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    
    /**
     * Uses a fixed x of 60; y is the anchor's bottom when the content is taller than the space
     * above the anchor, else 60. Example: content 300 px tall, anchor top 200, so it opens below
     * with the pop-down style.
     */
    public void showDefault() {
    	prepare();

	    int[] location  = new int[2];
	    anchorView.getLocationOnScreen(location);
	    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
	
	    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	    int rootWidth   = contentView.getMeasuredWidth();
	    int rootHeight  = contentView.getMeasuredHeight();
	
	    int screenWidth = windowManager.getDefaultDisplay().getWidth();
	
	    int xPos        = 60;
	    int yPos        = 0;
	
	    int arrowPos    = anchorRect.centerX() - xPos;
	
	    boolean onTop   = true;
	    if (rootHeight > anchorRect.top) {
	        yPos        = anchorRect.bottom;
	        onTop       = false;
	    } else {
	    	yPos        = 60;
	    }
	
	    applyAnimationStyle(onTop);
	
	    buildItems();
	
	    popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	
	    if (animateEnabled) {
	        itemContainer.startAnimation(showAnimation);
	    }
    }
    /**
     * nOrientation equal to LinearLayout.VERTICAL lays the items out vertically beside the anchor;
     * any other value shows the window at x 0 with the y worked out first.
     */
    public void showOriented(int nOrientation) {
    	prepare();

	    int[] location  = new int[2];
	    anchorView.getLocationOnScreen(location);
	    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
	
	    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	    int rootWidth   = contentView.getMeasuredWidth();
	    int rootHeight  = contentView.getMeasuredHeight();
	
	    int screenWidth = windowManager.getDefaultDisplay().getWidth();
	    int nScreenHeight = windowManager.getDefaultDisplay().getHeight();
	
	    // Example: anchor top 400, bottom 450, content 100 px gives yPos 300; 200 + 300 = 500 >
	    // 450, so yPos becomes 400 and onTop stays true.
	    int yPos        = anchorRect.top - rootHeight;
	    int leftPosition = 0;
	    int nGravity = Gravity.CENTER;
	    boolean onTop   = true;
	    // This test reduces to content taller than the anchor; shorter content of positive height
	    // takes the second branch and goes to the anchor's bottom.
	    if ((rootHeight*2) + yPos > anchorRect.bottom) {
	        yPos    = anchorRect.top;
	        onTop   = true;
	    } else if (yPos < anchorRect.top) {
	        yPos    = anchorRect.bottom;
	        onTop   = false;
	    }
	
	    // Overrides both branches: content taller than the space above the anchor always goes
	    // below it.
	    if (rootHeight > anchorRect.top) {
	        yPos    = anchorRect.bottom;
	        onTop   = false;
	    }
	
	    anchorRect.centerX();
	
	    applyAnimationStyle(onTop);
	
	    buildItems();
	    
	    // Set after buildItems so later shows refresh icons rather than append another set of
	    // rows.
	    needsInflate = false;
	    if(nOrientation == LinearLayout.VERTICAL){
		    LinearLayout container = (LinearLayout)itemContainer;
		    container.setOrientation(nOrientation);
		    // A row is taken as 48 dp; for example 5 items at density 2 estimate 5 * 96 = 480 px.
		    int nSingleItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());

		    int rootHeight1 = nSingleItemHeight *actionItems.size();
		    int nPadding = 25; 
		    // a position given through setAnchor replaces the anchor view's own
		    if((anchorPosition[0] != -1) && (anchorPosition[1] != -1)) {
		    	location = anchorPosition;
		    	anchorRect = this.anchorRect;
		    }
		    
		    // Without a non-empty anchor rectangle and a location other than 0,0, the list shows
		    // at x 0, y 0 with CENTER gravity.
		    if(!anchorRect.isEmpty() && ((location[0]!=0) || (location[1]!=0))){
				nPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nPadding, context.getResources().getDisplayMetrics());
				if(rootHeight1 + anchorRect.height()>=nScreenHeight-nPadding) {
					container.setPadding(container.getPaddingLeft(), nPadding, container.getPaddingRight(), container.getPaddingBottom());
				}
				// If one more row would reach the screen bottom the list is pinned bottom-left, if
				// one row above would pass the top it is pinned top-left, both offset by the
				// anchor's height; otherwise it starts at the anchor's screen position.
				if(anchorRect.bottom + nSingleItemHeight>=nScreenHeight) {
					leftPosition = location[0];
					yPos = anchorRect.height();
					nGravity = Gravity.LEFT|Gravity.BOTTOM;
				}
				else if (anchorRect.top-nSingleItemHeight<=0) {
					leftPosition = location[0];
					yPos = anchorRect.height();
					nGravity = Gravity.LEFT|Gravity.TOP;
				}
				else {
					leftPosition = location[0];
					yPos = location[1];
					nGravity = Gravity.LEFT|Gravity.TOP;
				}
				
		    }
		    else {
		    	yPos = 0;
		    }
		    popupWindow.showAtLocation(this.anchorView, nGravity, leftPosition, yPos);
	    }
	
	    else
	    {
	    	popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, yPos);
	    }
	
	    if (animateEnabled) {
	        itemContainer.startAnimation(showAnimation);
	    }
    }
}
