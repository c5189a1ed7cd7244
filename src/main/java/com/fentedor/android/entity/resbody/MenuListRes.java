/*
 * Holds menus in two levels: each MenuGroup has a description and a DayMenu list. Each DayMenu
 * carries text, a date, images and like data, with likeCount and isLike kept as strings. Nothing
 * creates the lists.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class MenuListRes {

    public ArrayList<MenuGroup> groupMenuList;


    public static class MenuGroup {
        public String groupDesc ;
        public ArrayList<DayMenu> dayMenuList;
    }


    public static class DayMenu {
        public String name ;
        public String dateDesc ;
        public String introduce ;
        public String menuDate ;
        public String dayMenuId ;
        public String imageUrl ;
        public String imageUrlSmall ;
        public String likeCount ;
        public String isLike ;
    }
}
