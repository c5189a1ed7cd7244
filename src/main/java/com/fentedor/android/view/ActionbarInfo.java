/*
 * Plain holder for one action bar entry: a public title and icon resource id, plus a click
 * listener reached only through its getter and setter.
 */
package com.fentedor.android.view;

import android.view.MenuItem;

public class ActionbarInfo {
	
			
            public String title ;
            public int iconRes ;
            private MenuItem.OnMenuItemClickListener menuItemClickListener ;
          
			public MenuItem.OnMenuItemClickListener getMenuItemClickListener() {
				return menuItemClickListener;
			}
			
			public void setMenuItemClickListener(
					MenuItem.OnMenuItemClickListener menuItemClickListener) {
				this.menuItemClickListener = menuItemClickListener;
			}
          
	}
