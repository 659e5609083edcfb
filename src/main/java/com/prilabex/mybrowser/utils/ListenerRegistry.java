/*
 * Process-wide holder for one listener of each of four callback types, so that one component can
 * register a handler and another can fetch and invoke it. Each setter replaces whatever was stored
 * before. Each getter returns null until its setter has run, or after null has been set.
 */
package com.prilabex.mybrowser.utils;

import com.prilabex.mybrowser.callbacks.ActionCallback;
import com.prilabex.mybrowser.callbacks.MenuCallback;
import com.prilabex.mybrowser.callbacks.NavCallback;
import com.prilabex.mybrowser.callbacks.TextCallback;

public class ListenerRegistry {

    private NavCallback navListener;
    private TextCallback textListener;
    private MenuCallback menuListener;
    private ActionCallback actionListener;

    private ListenerRegistry() {}

    /**
     * Created on the first getInstance call and kept from then on. Listeners stored in it stay
     * referenced until they are replaced or set to null.
     */
    private static ListenerRegistry instance;

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public NavCallback getNavListener() {
        return navListener;
    }

    public TextCallback getTextListener() {
        return textListener;
    }

    public MenuCallback getMenuListener() {
        return menuListener;
    }

    public ActionCallback getActionListener() {
        return actionListener;
    }

    public void setNavListener(NavCallback navListener) {
        this.navListener = navListener;
    }

    public void setTextListener(TextCallback textListener) {
        this.textListener = textListener;
    }

    public void setMenuListener(MenuCallback menuListener) {
        this.menuListener = menuListener;
    }

    public void setActionListener(ActionCallback actionListener) {
        this.actionListener = actionListener;
    }
}
