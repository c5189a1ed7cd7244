/*
 * Manages a two-slot action bar menu. The constructor inflates the item_one and item_two layout
 * into the given Menu, and the show methods fill those slots from ActionbarInfo objects and return
 * the items. showSingleButton hides the second slot and showMultiButton shows it again, so
 * whichever was called last decides how many buttons appear.
 */
package com.fentedor.android.view;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fentedor.android.R;

import java.util.ArrayList;

public class TCActionBarMIManager
{
    private Menu menu;

    public TCActionBarMIManager(FragmentActivity context, Menu menu)
    {
        this.menu = menu;
        // Inflation has to happen here because both show methods look up item_one and item_two in
        // this menu.
        context.getMenuInflater().inflate(R.menu.action_bar_button, menu);
    }


    public MenuItem showSingleButton(ActionbarInfo actionbarInfo)
    {
        // The first slot's visibility is not changed here, so it stays as the menu layout or an
        // earlier call left it.
        MenuItem menuItem = menu.findItem(R.id.item_one);
        MenuItem menuItem2 = menu.findItem(R.id.item_two);
        // showMultiButton sets item_two visible again.
        menuItem2.setVisible(false);
        return setMenuItemInfo(menuItem, actionbarInfo);
    }


    private MenuItem setMenuItemInfo(MenuItem menuItem, ActionbarInfo actionbarInfo)
    {
        String itemTitle = actionbarInfo.title;
        if (!TextUtils.isEmpty(itemTitle))
        {
            menuItem.setTitle(itemTitle);
        }
        if (actionbarInfo.iconRes != 0)
        {
            menuItem.setIcon(actionbarInfo.iconRes);
        }
        if (actionbarInfo.getMenuItemClickListener() != null)
        {
            menuItem.setOnMenuItemClickListener(actionbarInfo.getMenuItemClickListener());
        }
        return menuItem;
    }

    public ArrayList<MenuItem> showMultiButton(ActionbarInfo leftActionbarInfo, ActionbarInfo rightActionbarInfo)
    {
        // The list holds the left item first and the right item second.
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        MenuItem oneMeuItem = menu.findItem(R.id.item_one);
        MenuItem towMenuItem = menu.findItem(R.id.item_two);
        towMenuItem.setVisible(true);

        menuItemList.add(setMenuItemInfo(oneMeuItem, leftActionbarInfo));
        menuItemList.add(setMenuItemInfo(towMenuItem, rightActionbarInfo));

        return menuItemList;
    }
}
