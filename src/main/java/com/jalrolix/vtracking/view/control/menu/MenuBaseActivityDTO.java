/*
 * A serializable menu entry holding an icon resource id, a name, an action code, an index and a
 * selection flag. Its three constructors each leave one field at its default: a missing icon is 0,
 * a missing name is null; index and selection are only set afterwards.
 */
package com.jalrolix.vtracking.view.control.menu;

import java.io.Serializable;

public class MenuBaseActivityDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int iconMenu;
    private String nameMenu;
    /**
     * Public as well as behind accessors; no constructor sets it, so it starts at 0.
     */
    public int indexMenu;
    public boolean isSelect=false;
    /**
     * The adapter sends this value as the event argument when the row is clicked.
     */
    public int actionMenu;

    public MenuBaseActivityDTO(int iconMenu , String nameMenu, int actionMenu ) {
        this.iconMenu = iconMenu;
        this.nameMenu = nameMenu;
        this.actionMenu = actionMenu;
    }

    /**
     * Leaves iconMenu at 0, which the adapter still passes to setImageResource.
     */
    public MenuBaseActivityDTO(String nameMenu , int actionMenu ) {
        this.nameMenu = nameMenu;
        this.actionMenu = actionMenu;
    }

    /**
     * Leaves nameMenu null, which the adapter passes to setText.
     */
    public MenuBaseActivityDTO(int iconMenu , int actionMenu ) {
        this.iconMenu = iconMenu;
        this.actionMenu = actionMenu;
    }

    public int getIconMenu() {
        return iconMenu;
    }

    public void setIconMenu(int iconMenu) {
        this.iconMenu = iconMenu;
    }

    public String getNameMenu() {
        return nameMenu;
    }

    public void setNameMenu(String nameMenu) {
        this.nameMenu = nameMenu;
    }

    public int getIndexMenu() {
        return indexMenu;
    }

    public void setIndexMenu(int indexMenu) {
        this.indexMenu = indexMenu;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    public int getActionMenu() {
        return actionMenu;
    }

    public void setActionMenu(int actionMenu) {
        this.actionMenu = actionMenu;
    }

}
