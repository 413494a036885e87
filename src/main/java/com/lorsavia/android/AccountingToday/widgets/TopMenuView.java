/*
 * Builds a strip of tab buttons by inflating the top_menu layout into this LinearLayout and giving
 * each button a title, an icon and a click action. The navigator button opens the article list
 * activity. Every other button first stores its position on the application object and then brings
 * the tab activity to the front. The feeds button is bound only when the application's current tab
 * index is 1 at construction time; otherwise it is hidden.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.activities.ArticleListActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;

public class TopMenuView extends LinearLayout {
    public TopMenuView(Context context) {
        super(context);
        buildMenu();
    }

    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildMenu();
    }

    private void buildMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LorsaviaApplication app = (LorsaviaApplication) getContext()
                .getApplicationContext();

        View topMenuView = layoutInflater.inflate(R.layout.top_menu, this);

        View navMenuButton = topMenuView.findViewById(R.id.menu_nav_button);
        bindTab(navMenuButton, R.string.navigator_tab, R.drawable.navigator_unselected, 0);

        View libraryMenuButton = topMenuView.findViewById(R.id.menu_library_button);
        bindTab(libraryMenuButton, R.string.library_tab, R.drawable.library_unselected, 1);

        View savedMenuButton = topMenuView.findViewById(R.id.menu_saved_button);
        bindTab(savedMenuButton, R.string.saved_tab, R.drawable.saved_unselected, 2);

        View feedsMenuButton = topMenuView.findViewById(R.id.menu_feeds_button);
        // The index is read once here, so a later change to the application's tab index does not
        // show or hide the feeds button on a strip that is already built.
        int currentTabIndex = app.getCurrentTabIndex();
        if (currentTabIndex == 1) {
            bindTab(feedsMenuButton, R.string.feeds_tab, R.drawable.feeds_unselected, 3);
        } else {
            feedsMenuButton.setVisibility(GONE);
        }
        
        topMenuView.setBackgroundColor(Color.BLACK);
    }

    /**
     * The view must contain children with ids title and icon, or the casts and setters below fail.
     * The position is used only by the click handler of the non-navigator branch.
     */
    private void bindTab(View view, final int titleId, int imageId, final int position) {
        TextView tabTitle = (TextView) view.findViewById(R.id.title);
        tabTitle.setText(getResources().getString(titleId));

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(imageId);

        // The navigator tab is recognised by its title resource id, not by its position. That id
        // is also stored as the view's tag.
        if (titleId == R.string.navigator_tab) {
            view.setTag(titleId);
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ArticleListActivity.class);
                    getContext().startActivity(intent);
                }
            });

        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application context is fetched at click time instead of reusing the one
                    // from buildMenu.
                    LorsaviaApplication app = (LorsaviaApplication) getContext()
                            .getApplicationContext();
                    // The position is written before the activity starts, so it is already set
                    // when the activity comes up.
                    app.setCurrentPosition(position);

                    Intent i = new Intent(getContext(), LorsaviaTabActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the tab
                    // activity to the front instead of stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(i);
                }
            });
        }
    }
}
